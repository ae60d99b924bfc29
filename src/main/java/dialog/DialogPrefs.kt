/*
 * Stores two dialog flags in a private preferences file. Both read as true until they are
 * explicitly set false, and writes are applied asynchronously.
 */
package dialog

import android.content.Context
import app.App

object DialogPrefs {
    private const val SHOW_GEO_GUARD_DIALOG = "show_geo_guard_dialog"
    private const val PARAMETERS = "parameters"

    private val prefs = App.context().getSharedPreferences("dialog_helper", Context.MODE_PRIVATE)

    fun dismissGeoGuardDialog() = prefs.edit().putBoolean(SHOW_GEO_GUARD_DIALOG, false).apply()
    /**
     * Sets the flag to false, so shouldShowParameters returns false from then on.
     */
    fun clearParameters() = prefs.edit().putBoolean(PARAMETERS, false).apply()

    fun showGeoGuardDialog() = prefs.edit().putBoolean(SHOW_GEO_GUARD_DIALOG, true).apply()

    fun shouldShowGeoGuardDialog() = prefs.getBoolean(SHOW_GEO_GUARD_DIALOG, true)
    fun shouldShowParameters() = prefs.getBoolean(PARAMETERS, true)
}
