/*
 * The OperatorManager's session check in a web view, as OperatorSessionChecker and WebSessionCheck
 * call it: the operator's session is alive when its site hands back a balance (the manager logs in
 * again first when the operator has auto-login, and logs it out when no balance comes).
 */
package app.operators2

import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.operators.OperatorManager
import io.reactivex.Single

fun OperatorManager.isLoggedIn(operator: Operator, webView: WebViewDispatcher): Single<Boolean> =
    tryGetBalanceAndLogin(operator, webView).map { it.isPresent }
