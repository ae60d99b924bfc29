/*
 * Formats chart values as short currency text, and leaves zero values blank so no label is drawn
 * for them.
 */
package app.charts

import app.util2.CurrencyFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

class CurrencyValueFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return if (value == 0F) {
            ""
        } else {
            return CurrencyFormatter.formatShort(value)
        }
    }
}
