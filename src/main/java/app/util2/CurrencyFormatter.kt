package app.util2

import java.util.Locale
import kotlin.math.abs

/**
 * Formats money amounts for display.
 */
object CurrencyFormatter {

    /** Two decimals, e.g. 12.50. */
    fun format(amount: Double): String {
        return String.format(Locale.US, "%.2f", amount)
    }

    fun formatted(amount: Double): String = format(amount)

    /** Whole units, e.g. 13. */
    fun formatAmount(amount: Number): String {
        return String.format(Locale.US, "%.0f", amount.toDouble())
    }

    /** Short form for chart axes, e.g. 1.2k. */
    fun formatShort(amount: Float): String {
        return if (abs(amount) >= 1000f) {
            String.format(Locale.US, "%.1fk", amount / 1000f)
        } else {
            String.format(Locale.US, "%.0f", amount)
        }
    }

    fun formatPercentage(value: Number): String {
        return String.format(Locale.US, "%.1f", value.toDouble())
    }
}
