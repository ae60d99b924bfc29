/*
 * Holds a birth date as separate year, month and day fields. The date is parsed from and written
 * back to ISO yyyy-MM-dd text through Joda-Time LocalDate, and can also be shown in English, for
 * example "5 Mar 1990".
 */
package app.common.types

import java.util.Locale
import org.joda.time.LocalDate

data class DateOfBirth(
        val year: Int,
        val month: Int,
        val day: Int
) {
    companion object {

        fun parse(dateString: String): DateOfBirth {

            val date = LocalDate.parse(dateString)
            return DateOfBirth(date.year, date.monthOfYear, date.dayOfMonth)
        }
    }

    fun toIsoString(): String {

        return LocalDate(year, month, day).toString("yyyy-MM-dd")
    }

    fun toDisplayString(): String {

        return LocalDate(year, month, day).toString("d MMM yyyy", Locale.ENGLISH)
    }


}
