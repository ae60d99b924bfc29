/*
 * Sorts LineChartEntry items by date. Each argument is cast, so other types throw
 * ClassCastException.
 */
package app.api.mapper

import app.model2.LineChartEntry

class ValueComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as LineChartEntry).date,
            (o2 as LineChartEntry).date
        )
    }
}
