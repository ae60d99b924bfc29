package runtime

/**
 * Returns an [Iterator] over the elements of [array].
 */
public fun <T> iterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
