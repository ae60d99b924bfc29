/*
 * Wraps a serializable list of bar entries; equality and hash come from the list, so element order
 * matters.
 */
package app.model2

import java.io.Serializable

class BarChart(val entries: List<BarChartEntry>):Serializable {
    override fun equals(other: Any?) = other === this || other is BarChart &&
            this.entries == other.entries

    override fun hashCode() = entries.hashCode()

    override fun toString()  = "BarChart(entries=$entries)"
}
