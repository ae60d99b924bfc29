/*
 * Wraps an OperatorManager to find the operator whose id was fixed at construction, and passes an
 * operator detail to the manager to be saved.
 */
package app.operators2

import app.operators.OperatorDetail
import app.operators.OperatorManager
import app.betting.model.Operator
import io.reactivex.Single

class OperatorLookup(
    private val operatorsManager: OperatorManager,
    private val operatorId: Int
) {

    fun getSelectedOperator(): Single<Operator> {
        // Single.just runs the search when this method is called, not when the Single is
        // subscribed to.
        return Single.just(operatorsManager.operators.value.firstOrNull { it.id == operatorId })
    }

    fun loadOperatorDetail(operatorDetail: OperatorDetail): Single<OperatorDetail> {
        return operatorsManager.saveOperatorDetail(operatorDetail)
    }
}
