/*
 * Three states; b() returns COROUTINE_SUSPENDED as a marker value.
 */
package fc

enum class a_2 {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
