/*
 * Maps a loaded script to an order placement. A client is built for the operator from the script
 * and places an order as the stored operator user. The market, selection, price, size, currency,
 * unmatched flag and group id are passed through unchanged. The returned Single carries the
 * client's string result.
 */
package app.operators

import app.betting.JSUser
import app.betting.ScriptApi
import app.betting.model.Operator
import io.reactivex.Single
import io.reactivex.functions.Function

internal class OperatorCreateFunction(
    private val operator: Operator,
    private val operatorDetail: OperatorDetail,
    private val marketId: String,
    private val selectionId: String,
    private val price: Int,
    private val size: Double,
    private val currency: String,
    private val unmatched: Boolean,
    private val groupId: Int) : Function<String, Single<String>> {

    override fun apply(script: String): Single<String> {
        return ScriptApi.factory.createClient(script, operator)
            .placeOrder(
                JSUser.fromOperator(operatorDetail),
                marketId, selectionId, price, size, currency, unmatched,
                groupId
            )
    }
}
