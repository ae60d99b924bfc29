/*
 * Null-aware three-way compare in which null sorts before any value; e.g. (null, 5) gives -1,
 * (null, null) gives 0, and (3, 5) gives a negative number.
 */
package app.util

open class NullSafeCompare {
    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
            return when {
                a === b -> 0
                a == null -> -1
                b == null -> 1
                else -> (a as Comparable<Any>).compareTo(b)
            }
        }
    }
}
