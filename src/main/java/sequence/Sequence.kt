/*
 * A covariant sequence type whose single member is an operator iterator(), so instances can be
 * used in for loops.
 */
package sequence

interface Sequence<out T> {
    operator fun iterator(): Iterator<T>
}
