/*
 * Predicate over an operator list that always returns true, whatever the list holds, including an
 * empty list.
 */
package app.operators

import app.betting.model.Operator
import io.reactivex.functions.Function

internal object AcceptAllOperatorsFilter : Function<List<Operator>, Boolean> {
    override fun apply(operators: List<Operator>): Boolean = acceptAll(operators)

    fun acceptAll(operators: List<Operator>) = true
}
