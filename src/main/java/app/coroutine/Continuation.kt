/*
 * Declares a callback that carries its context and receives one resumption result.
 */
package app.coroutine

interface Continuation<in T> {
    val context: CoroutineContext

    fun resumeWith(result: Any?)
}
