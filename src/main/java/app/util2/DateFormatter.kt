/*
 * Converts between epoch milliseconds and strings using Joda-Time patterns. Some methods pin the
 * zone to UTC, while others use the device default zone, even when the pattern ends in a literal
 * Z.
 */
package app.util2

import app.common.types.DateOfBirth
import com.daldefen.android.R
import app.App
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import java.util.Locale

object DateFormatter {
    fun parseIsoMillis(date: String): Long {
        return ISODateTimeFormat.dateTimeParser().parseDateTime(date).millis
    }

    fun parseBackendMillis(dateCreated: String): Long {
        // The quoted 'Z' is literal text and sets no zone, so the value is read in the default
        // zone.
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").parseDateTime(dateCreated).millis
    }


    fun formatDateTimeUtc(timestamp: Long): String {
        // For example, 0 gives "1970-01-01 00:00:00".
        return DateTime(timestamp).withZone(DateTimeZone.UTC).toString("yyyy-MM-dd HH:mm:ss")
    }

    fun parseDateTimeUtc(dateCreated: String): DateTime {
        // withZoneUTC makes the text be read as UTC.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC().parseDateTime(
                dateCreated
        ).withZone(DateTimeZone.UTC)
    }
    

    fun formatDayMonth(timestamp: Long): String {
        // Uses device-local time, giving something like "5 Mar" in an English locale.
        return LocalDateTime(timestamp).toString("d MMM", getSupportedLocale())
    }

    fun formatBackendTimestamp(timestamp: Long): String {
        return DateTime(timestamp).withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")
    }

    fun formatBackendTimestampLocal(timestamp: Long): String {
        // Unlike formatBackendTimestamp, this formats in the default zone but still appends Z.
        return DateTime(timestamp).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")
    }

    /**
     * Returns the locale named by the language_code string resource.
     */
    fun getSupportedLocale(): Locale =
        Locale(App.appContext.getString(R.string.language_code))

    fun parseBirthDate(backendDate: String): DateOfBirth {
        // The time part must be present to match the pattern but is dropped by LocalDate.
        val localDate = LocalDate.parse(backendDate, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
        return DateOfBirth(localDate.year, localDate.monthOfYear, localDate.dayOfMonth)
    }

    /**
     * Formats the date of birth object into a backend date of birth string
     */
    fun formatBirthDate(dateOfBirth: DateOfBirth): String {
        // Always formats midnight, so 1990-04-07 becomes "1990-04-07T00:00:00Z".
        return LocalDateTime(
                dateOfBirth.year,
                dateOfBirth.month,
                dateOfBirth.day,
                0,
                0,
                0
        ).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")
    }
}
