/*
 * Maps a loaded script to a client built for the operator, which fetches the receipt for the given
 * key as the stored operator user and emits it as a string.
 */
package app.operators

import app.betting.JSUser
import app.betting.ScriptApi
import app.betting.model.Operator
import io.reactivex.Single
import io.reactivex.functions.Function

internal class OperatorValueFetcher(
    private val operator: Operator,
    private val operatorDetail: OperatorDetail,
    private val key: String) : Function<String, Single<String>> {

    override fun apply(script: String): Single<String> {
        return ScriptApi.factory.createClient(script, operator)
            .fetchReceipt(JSUser.fromOperator(operatorDetail), key)
    }
}
