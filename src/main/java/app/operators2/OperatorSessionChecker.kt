/*
 * Hands login-state checks and logouts for an operator inside a given web view straight to the
 * OperatorManager, returning its Single unchanged.
 */
package app.operators2

import app.betting.WebViewDispatcher
import app.operators.OperatorManager
import app.betting.model.Operator
import io.reactivex.Single

class OperatorSessionChecker(
    private val operatorsManager: OperatorManager
) {

    fun isLoggedIn(operator: Operator, webView: WebViewDispatcher): Single<Boolean> {
        return operatorsManager.isLoggedIn(operator, webView)
    }

    fun logout(operator: Operator, webView: WebViewDispatcher): Single<Boolean> {
        return operatorsManager.logoutOperator(operator)
    }
}
