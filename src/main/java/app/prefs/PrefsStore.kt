/*
 * Base giving subclasses one private SharedPreferences file, named by prefName.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

abstract class PrefsStore(context: Context, prefName: String) {
    protected val preferences: SharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
}
