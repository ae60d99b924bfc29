/*
 * Starts a deposit or a withdrawal at an operator through the OperatorManager, which runs the
 * operator script's `deposit` or `withdraw` and shows the cashier page it asks for through the web
 * view. Each Single ends with the script's answer.
 */
package app.operators2

import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.operators.OperatorManager
import io.reactivex.Single

class OperatorDepositWithdrawalRepository(
    private val operatorsManager: OperatorManager
) {
    fun deposit(operator: Operator, webView: WebViewDispatcher): Single<Boolean> {
        return operatorsManager.updateOperatorBalance(operator, webView)
    }

    fun withdraw(operator: Operator, webView: WebViewDispatcher): Single<Boolean> {
        return operatorsManager.syncOperatorBalance(operator, webView)
    }
}
