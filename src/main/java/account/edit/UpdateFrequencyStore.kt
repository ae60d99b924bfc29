/*
 * Persists one integer in private shared preferences under the key "parameters".
 */
package account.edit

import android.content.Context
import android.content.SharedPreferences
import app.App

object UpdateFrequencyStore {

    private val preferences: SharedPreferences = App.context().getSharedPreferences("update_frequency", Context.MODE_PRIVATE)

    /**
     * Reads 40 when unset; writes apply asynchronously.
     */
    var updateFrequency: Int
        get() = preferences.getInt("parameters", 40)
        set(value) {
            preferences.edit().putInt("parameters", value).apply()
        }
}
