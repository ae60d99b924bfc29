/*
 * Declares the operations of a script-driven operator client, each returning an RxJava Single,
 * together with a companion that builds every instance as a JsOperatorService from script text and
 * an Operator. Every interface method except placeOrder takes a JSUser first.
 */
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
        /**
         * Each call builds a new JsOperatorService; nothing is cached.
         */
        fun create(script: String, operator: Operator): ScriptApi {
            return JsOperatorService(script, operator)
        }

        /** Callers reach the factory methods as ScriptApi.factory.createClient / signIn. */
        val factory get() = this

        /**
         * Same as create; it exists so callers can go through factory.
         */
        fun createClient(script: String, operator: Operator): ScriptApi = create(script, operator)

        /**
         * Same as create despite the name; it only builds the client and does not call the
         * interface's signIn.
         */
        fun signIn(script: String, operator: Operator): ScriptApi = create(script, operator)
    }

    fun signIn(operatorReport: JSUser, credentials: WebViewDispatcher): Single<Credentials>
    fun checkSession(operatorReport: JSUser): Single<Boolean>
    fun fetchTransactions(operatorReport: JSUser, transCategoryId: String, transType: Int, from: String, details: Boolean, limit: Int, offset: String): Single<List<Odds>>
    fun updateProfile(operatorReport: JSUser, credentials: WebViewDispatcher): Single<Boolean>
    fun removeFavorite(operatorReport: JSUser, credentials: WebViewDispatcher): Single<Boolean>
    fun fetchAccount(operatorReport: JSUser): Single<OperatorBalance>
    fun fetchStatement(operatorReport: JSUser, from: LocalDate, to: LocalDate): Single<OperatorBetHistory>
    fun placeOrder(
        operatorReport: JSUser,
        transactionId: String,
        marketId: String,
        selectionId: Int,
        stake: Double,
        currency: String,
        acceptOddsChanges: Boolean,
        attempts: Int
    ): Single<String>
    fun cancelOrder(operatorReport: JSUser, orderRequest: JsBridge?, credentials: WebViewDispatcher): Single<Boolean>
    fun fetchReceipt(operatorReport: JSUser, operatorTransactionId: String): Single<String>
}
