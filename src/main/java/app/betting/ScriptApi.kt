package app.betting

import app.betting.model.Operator
import app.model2.Odds
import app.operators.Credentials
import app.operators.OperatorBalance
import app.operators.OperatorBetHistory
import io.reactivex.Single
import org.joda.time.LocalDate

/**
 * Interface to easily call script functions
 */
interface ScriptApi {
    companion object {
        fun create(script: String, operator: Operator): ScriptApi {
            return JsOperatorService(script, operator)
        }

        /** Callers reach the factory methods as ScriptApi.factory.createClient / signIn. */
        val factory get() = this

        fun createClient(script: String, operator: Operator): ScriptApi = create(script, operator)

        fun signIn(script: String, operator: Operator): ScriptApi = create(script, operator)
    }

    fun signIn(operatorReport: OperatorReport, credentials: Operator2): Single<Credentials>
    fun checkSession(operatorReport: OperatorReport): Single<Boolean>
    fun fetchTransactions(operatorReport: OperatorReport, transCategoryId: String, transType: Int, from: String, details: Boolean, limit: Int, offset: String): Single<List<Odds>>
    fun updateProfile(operatorReport: OperatorReport, credentials: Operator2): Single<Boolean>
    fun removeFavorite(operatorReport: OperatorReport, credentials: Operator2): Single<Boolean>
    fun fetchAccount(operatorReport: OperatorReport): Single<OperatorBalance>
    fun fetchStatement(operatorReport: OperatorReport, from: LocalDate, to: LocalDate): Single<OperatorBetHistory>
    fun placeOrder(
        operatorReport: OperatorReport,
        transactionId: String,
        marketId: String,
        selectionId: Int,
        stake: Double,
        currency: String,
        acceptOddsChanges: Boolean,
        attempts: Int
    ): Single<String>
    fun cancelOrder(operatorReport: OperatorReport, orderRequest: OrderRequest?, credentials: Operator2): Single<Boolean>
    fun fetchReceipt(operatorReport: OperatorReport, operatorTransactionId: String): Single<String>
}
