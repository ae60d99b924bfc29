package app.calendar

import app.App
import com.daldefen.android.R
import org.joda.time.LocalDate
import java.io.Serializable

/**
 * One day of the calendar, counted in days from today (-1 is yesterday). [label] holds the day's
 * match count once it is known.
 */
class CalendarDay(val offset: Int) : Serializable {

    var label: String = ""

    val date: LocalDate
        get() = LocalDate.now().plusDays(offset)

    val displayName: String
        get() = when (offset) {
            -1 -> App.context().getString(R.string.calendar_yesterday)
            0 -> App.context().getString(R.string.calendar_today)
            1 -> App.context().getString(R.string.calendar_tomorrow)
            else -> date.dayOfWeek().asShortText
        }

    override fun equals(other: Any?) = other is CalendarDay && other.offset == offset && other.label == label

    override fun hashCode() = 31 * offset + label.hashCode()
}
