/*
 * Sorts by SubmarketGroup.order. Each argument is cast, so any other element type throws
 * ClassCastException.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.matches.SubmarketGroup

class OrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as SubmarketGroup).order,
            (o2 as SubmarketGroup).order
        )
    }
}
