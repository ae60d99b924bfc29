package theme

import android.content.Context

/**
 * Knows whether the app shows its bright theme, as the `bright_theme` preference says
 * (bright unless the user turned it off).
 */
object ThemeManager {

    var isBrightTheme: Boolean = true
        private set

    fun init(context: Context) {
        isBrightTheme = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("bright_theme", true)
    }
}
