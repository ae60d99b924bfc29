/*
 * Logs an operator out through the OperatorManager; unlike the session checker, it takes no web
 * view.
 */
package app.operators2

import app.operators.OperatorManager
import app.betting.model.Operator
import io.reactivex.Single

class LogoutUseCase(
    private val operatorsManager: OperatorManager
) {
    fun logout(operator: Operator): Single<Boolean> {
        return operatorsManager.logoutOperator(operator)
    }

}
