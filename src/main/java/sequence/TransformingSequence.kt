/*
 * Lazily maps a source sequence: each iterator() call builds a fresh inner iterator over a new
 * source iterator, and transformer runs only when next() is called.
 */
package sequence

internal class TransformingSequence<T, R>(
private val sequence: Sequence<T>,
private val transformer: (T) -> R
) : Sequence<R> {

override operator fun iterator(): Iterator<R> = TransformingIterator()

private inner class TransformingIterator : Iterator<R> {
val delegate = sequence.iterator()

    override fun hasNext(): Boolean = delegate.hasNext()

    override fun next(): R = transformer(delegate.next())

}
}
