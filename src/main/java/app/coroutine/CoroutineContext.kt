/*
 * A typed lookup where get returns the element stored under a key, or null.
 */
package app.coroutine

interface CoroutineContext {
    operator fun <E : Element> get(key: Key<E>): E?
    interface Key<E : Element>
    interface Element : CoroutineContext  {
    }
}
