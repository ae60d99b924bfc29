@file:JvmName("d_2")

package fc

/**
 * Returns the [a_2.COROUTINE_SUSPENDED] marker.
 */
inline fun b(): Any = a_2.COROUTINE_SUSPENDED
