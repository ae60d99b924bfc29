/*
 * Persists the last country and state codes seen by location lookups, so later lookups can fall
 * back on them.
 */
package location

import android.content.Context
import app.App

object LocationPrefs {
    private const val LATEST_COUNTRY_CODE = "LATEST_COUNTRY_CODE"
    private const val LATEST_STATE_CODE = "LATEST_STATE_CODE"

    private val prefs = App.context()
        .getSharedPreferences("location_pref", Context.MODE_PRIVATE)

    /**
     * Both getters read the file on each access and return null until a code has been saved.
     */
    val latestCountryCode: String?
        get() = prefs.getString(LATEST_COUNTRY_CODE, null)

    val latestStateCode: String?
        get() = prefs.getString(LATEST_STATE_CODE, null)

    fun saveCountryCode(countryCode: String) =
        prefs.edit().putString(LATEST_COUNTRY_CODE, countryCode).apply()

    fun saveStateCode(stateCode: String) =
        prefs.edit().putString(LATEST_STATE_CODE, stateCode).apply()
}
