/*
 * Walks an array with a cursor index. A next() call past the end throws NoSuchElementException and
 * leaves the cursor at the array's size.
 */
package runtime

import java.util.NoSuchElementException

/** An [Iterator] over a [Array]. */
internal class ArrayIterator<T>(private val array: Array<T>) : kotlin.collections.Iterator<T> {
    private var index = 0

    public override fun hasNext(): Boolean = index < array.size

    public override fun next(): T =
        try {
            array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
}
