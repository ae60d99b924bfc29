/*
 * Copies a collection into an array by iterating, using size() only as a first guess. The array
 * grows by about half if the iterator yields more elements and is trimmed if it yields fewer. The
 * second overload fills the caller's array when it is large enough.
 */
package runtime

import java.util.Arrays

private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

public fun Collection<*>.toArray(): Array<out Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY
    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // Growth is index times 1.5, rounded up, so index 10 gives 31 >>> 1 = 15. If that is
            // not larger than index, as after overflow, the size is capped at Int.MAX_VALUE - 2.
            // OutOfMemoryError is thrown once index has reached that cap.
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            if (!iterator.hasNext()) return result.copyOf(index)
        }
    }
}

public fun <T> Collection<*>.toArray(array: Array<T>): Array<T> {
    val size = size
    if (size == 0) {
        if (array.size > 0) array[0] = null as T
        return array
    }
    @Suppress("UNCHECKED_CAST")
    val iterator = iterator() as Iterator<T>
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null as T
        return array
    }
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType!!, size) as Array<T>
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            if (!iterator.hasNext()) {
                // When the caller's array had spare room, the slot after the last copied element
                // is set to null to mark where the elements end.
                if (result === array) {
                    array[index] = null as T
                    return array
                }
                return Arrays.copyOf(result, index)
            }
        }
    }
}
