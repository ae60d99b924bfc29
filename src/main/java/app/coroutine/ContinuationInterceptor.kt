/*
 * A context element that wraps continuations and is told when a wrapped one is released.
 */
package app.coroutine

public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The companion is the key, so callers can write context[ContinuationInterceptor].
     */
    public companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    public fun releaseInterceptedContinuation(continuation: Continuation<*>)
}
