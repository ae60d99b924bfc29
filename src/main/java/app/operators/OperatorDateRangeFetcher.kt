/*
 * Maps a loaded script to a statement fetch. A client built for the operator asks for the stored
 * user's statement between the start and end dates and emits the bet history. Both dates are
 * passed through as given.
 */
package app.operators

import app.betting.JSUser
import app.betting.ScriptApi
import app.betting.model.Operator
import io.reactivex.Single
import io.reactivex.functions.Function
import org.joda.time.LocalDate

internal class OperatorDateRangeFetcher(
    private val operator: Operator,
    private val operatorDetail: OperatorDetail,
    private val startTime: LocalDate,
    private val endTime: LocalDate) : Function<String, Single<OperatorBetHistory>> {

    override fun apply(script: String): Single<OperatorBetHistory> {
        return ScriptApi.factory.createClient(script, operator)
            .fetchStatement(
                JSUser.fromOperator(operatorDetail),
                startTime, endTime
            )
    }
}
