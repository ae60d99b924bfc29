/*
 * Exposes the OperatorManager's operators holder, of type BehaviorSubject, with no transformation.
 */
package app.operators2

import app.operators.OperatorManager
import app.betting.model.Operator
import io.reactivex.subjects.BehaviorSubject

class OperatorListSource(
    private val operatorsManager: OperatorManager
) {
    fun getOperators(): BehaviorSubject<List<Operator>> =
        operatorsManager.operators
}
