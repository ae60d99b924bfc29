/*
 * Maps a loaded script to a client built for the operator and runs its session check as the stored
 * operator user, emitting the client's Boolean result.
 */
package app.operators

import app.betting.JSUser
import app.betting.ScriptApi
import app.betting.model.Operator
import io.reactivex.Single
import io.reactivex.functions.Function

internal class OperatorDisconnector(
    private val operator: Operator,
    private val operatorDetail: OperatorDetail) : Function<String, Single<Boolean>> {

    override fun apply(script: String): Single<Boolean> {
        return ScriptApi.factory.createClient(script, operator)
            .checkSession(JSUser.fromOperator(operatorDetail))
    }
}
