/*
 * Predicate for Rx chains that accepts every item by returning true unconditionally.
 */
package app.operators

import io.reactivex.functions.Function

internal object AcceptAllFilter : Function<Any, Boolean> {
    override fun apply(item: Any): Boolean = acceptAll(item)

    fun acceptAll(item: Any) = true
}
