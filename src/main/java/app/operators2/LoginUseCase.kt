/*
 * Passes a login request to the OperatorManager in one call, with its credentials, login type, JS
 * bridge and web view, and returns the manager's Single untouched.
 */
package app.operators2

import app.betting.JsBridge
import app.betting.WebViewDispatcher
import app.operators.LoginType
import app.operators.OperatorManager
import app.betting.model.Operator
import io.reactivex.Single

class LoginUseCase(
    private val operatorsManager: OperatorManager
) {
    fun login(
        operator: Operator,
        username: String,
        password: String,
        loginType: LoginType,
        popupView: JsBridge,
        webView: WebViewDispatcher
    ): Single<Boolean> {
        return operatorsManager.loginOperator(operator, username, password, loginType, popupView, webView)
    }
}
