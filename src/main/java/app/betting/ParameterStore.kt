/*
 * Keeps string parameters grouped per operator in one map, loaded once from shared preferences.
 * After each change, the whole map is written back as JSON. Every public method is synchronized on
 * the object, so access to the shared cache is serialized.
 */
package app.betting

import android.content.Context
import app.App
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson

/**
 * Per-operator key/value parameters, persisted as JSON in shared preferences.
 */
object ParameterStore {
    private val prefs = App.context().getSharedPreferences("parameter_store", Context.MODE_PRIVATE)
    /**
     * Filled when the object is first used, and starts empty if nothing is stored.
     */
    private val cache: HashMap<String, HashMap<String, String>> = prefs.getString("parameters", null)?.let {
        Gson().fromJson<HashMap<String, HashMap<String, String>>>(it, object : TypeToken<HashMap<String, HashMap<String, String>>>() {}.type)
    } ?: HashMap()

    /**
     * An unknown operator gets an empty map, so even reads add an entry that is saved only at the
     * next write.
     */
    private fun operatorMap(operator: String): MutableMap<String, String> =
        cache.getOrPut(operator) { HashMap() }

    private fun persist() {
        prefs.edit().putString("parameters", Gson().toJson(cache)).apply()
    }

    @Synchronized
    fun putParameter(operator: String, key: String, value: String?) {
        // A null value means removal, and that saves only if the key existed.
        if (value != null) {
            operatorMap(operator)[key] = value
            persist()
        } else if (operatorMap(operator).remove(key) != null) {
            persist()
        }
    }

    @Synchronized
    fun getParameter(operator: String, key: String): String? = operatorMap(operator)[key]

    @Synchronized
    fun clearOperator(operator: String) {
        operatorMap(operator).clear()
        persist()
    }

    @Synchronized
    fun removeParameter(operator: String, key: String) {
        if (operatorMap(operator).remove(key) != null) {
            persist()
        }
    }
}
