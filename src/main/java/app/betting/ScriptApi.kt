package app.betting

import app.betting.model.Operator
import app.model2.Odds
import app.operators.Credentials
import app.operators.OperatorBalance
import app.operators.OperatorBetHistory
import io.reactivex.v_2
import org.joda.time.LocalDate

/**
 * Interface to easily call script functions
 */
interface ScriptApi {
    companion object {
        fun create(script: String, operator: Operator): ScriptApi {
            return JsOperatorService(script, operator)
        }
    }

    fun signIn(operatorReport: OperatorReport, credentials: Operator2): v_2<Credentials>
    fun checkSession(operatorReport: OperatorReport): v_2<Boolean>
    fun fetchTransactions(operatorReport: OperatorReport, transCategoryId: String, transType: Int, from: String?, details: Boolean, limit: Int, offset: String): v_2<List<Odds>>
    fun updateProfile(operatorReport: OperatorReport, credentials: Operator2): v_2<Boolean>
    fun removeFavorite(operatorReport: OperatorReport, credentials: Operator2): v_2<Boolean>
    fun fetchAccount(operatorReport: OperatorReport): v_2<OperatorBalance>
    fun fetchStatement(operatorReport: OperatorReport, from: LocalDate, to: LocalDate): v_2<OperatorBetHistory?>
    fun placeOrder(
        operatorReport: OperatorReport,
        transactionId: String,
        marketId: String,
        selectionId: Int,
        stake: Double,
        currency: String?,
        acceptOddsChanges: Boolean,
        attempts: Int
    ): v_2<String>
    fun cancelOrder(operatorReport: OperatorReport, orderRequest: OrderRequest, credentials: Operator2): v_2<Boolean>
    fun fetchReceipt(operatorReport: OperatorReport, operatorTransactionId: String): v_2<String>
}
