/*
 * Exposes the OperatorManager's operators holder, of type a_2, with no transformation.
 */
package app.operators2

import app.operators.OperatorManager
import com.daldefen.android.model.Operator
import zb.a_2

class OperatorListSource(
    private val operatorsManager: OperatorManager
) {
    fun getOperators(): a_2<List<Operator>> =
        operatorsManager.operators
}
