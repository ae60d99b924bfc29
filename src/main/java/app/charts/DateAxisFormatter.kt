/*
 * Turns a chart x value into a date label by reading x as a day offset counted forward from
 * daysAgo days before today.
 */
package app.charts

import com.daldefen.android.R
import app.App
import com.github.mikephil.charting.formatter.ValueFormatter
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.Period

internal class DateAxisFormatter(private val daysAgo: Int) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        // E.g. daysAgo 30 and value 25 give 5, which is the date five days before today.
        val days = daysAgo - value.toInt()
        val date = LocalDate.now().minus(Period.days(days)).toDate()

        return DateTime(date.time, DateTimeZone.getDefault())
                .toString(App.appContext.resources.getString(R.string.match_time_short_format))
    }
}
