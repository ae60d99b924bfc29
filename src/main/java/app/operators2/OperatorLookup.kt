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
        // The search runs when the Single is subscribed to; an id that the list doesn't hold
        // gives an error.
        return Single.fromCallable { operatorsManager.operators.value.firstOrNull { it.id == operatorId } }
    }

    fun loadOperatorDetail(operatorDetail: OperatorDetail): Single<OperatorDetail> {
        return operatorsManager.saveOperatorDetail(operatorDetail)
    }
}
