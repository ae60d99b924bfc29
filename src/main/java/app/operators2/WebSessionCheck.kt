/*
 * Asks the OperatorManager to check an operator's session within the given web view, and returns
 * the resulting Single unchanged.
 */
package app.operators2

import app.betting.WebViewDispatcher
import app.operators.OperatorManager
import app.betting.model.Operator
import io.reactivex.Single

class WebSessionCheck(
    private val operatorsManager: OperatorManager
) {

    fun checkWebSession(operator: Operator, webView: WebViewDispatcher): Single<Boolean> {
        return operatorsManager.isLoggedIn(operator, webView)
    }
}
