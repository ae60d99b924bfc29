/*
 * Formats a match timestamp in device-local time, using the match_time_format resource pattern and
 * the app locale.
 */
package app.util2

import com.daldefen.android.R
import app.App
import org.joda.time.LocalDateTime

/**
 * Format for match time -> converts to local
 */
object MatchTimeFormatter {
    fun formatMatchTime(timeToFormat: Long): String {

        return LocalDateTime(timeToFormat).toString(App.appContext.resources.getString(R.string.match_time_format), DateFormatter.getSupportedLocale())
    }
}
