/*
 * Maps a loaded script to a transaction query. A client built for the operator fetches odds for
 * the stored user. The text, limit, fixture, complete flag, skip and order are passed through
 * unchanged. The Single emits the resulting odds list.
 */
package app.operators

import app.betting.JSUser
import app.betting.ScriptApi
import app.betting.model.Operator
import app.model2.Odds
import io.reactivex.Single
import io.reactivex.functions.Function

internal class OperatorTransactionsFetcher(
    private val operator: Operator,
    private val operatorDetail: OperatorDetail,
    private val text: String,
    private val limit: Int,
    private val fixture: String,
    private val complete: Boolean,
    private val skip: Int,
    private val order: String) : Function<String, Single<List<Odds>>> {

    override fun apply(script: String): Single<List<Odds>> {
        return ScriptApi.factory.createClient(script, operator)
            .fetchTransactions(
                JSUser.fromOperator(operatorDetail), text,
                limit, fixture, complete, skip, order
            )
    }
}
