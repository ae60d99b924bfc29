package app.time

import android.annotation.SuppressLint

internal object TimeFormat {
    /**
     * Formats a duration in seconds as minutes and seconds.
     *
     * @return the duration in format m:ss
     */
    @SuppressLint("DefaultLocale")
    @JvmStatic
    fun formatDuration(duration: Float): String {
        val sec = duration % 60
        val min = duration / 60
        return String.format("%d:%02d", min.toInt(), sec.toInt())
    }
}
