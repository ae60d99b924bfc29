package app.betting

import android.content.Context
import app.App
import b8.a_2
import v7.f_2

/**
 * Per-operator key/value parameters, persisted as JSON in shared preferences.
 */
object ParameterStore {
    private val prefs = App.context().getSharedPreferences("parameter_store", Context.MODE_PRIVATE)
    private val cache: HashMap<String, HashMap<String, String>> = prefs.getString("parameters", null)?.let {
        f_2().i<HashMap<String, HashMap<String, String>>>(it, object : a_2<HashMap<String, HashMap<String, String>>>() {}.e())
    } ?: HashMap()

    private fun operatorMap(operator: String): MutableMap<String, String> =
        cache.getOrPut(operator) { HashMap() }

    private fun persist() {
        prefs.edit().putString("parameters", f_2().p(cache)).apply()
    }

    @Synchronized
    fun put(operator: String, key: String, value: String?) {
        if (value != null) {
            operatorMap(operator)[key] = value
            persist()
        } else if (operatorMap(operator).remove(key) != null) {
            persist()
        }
    }

    @Synchronized
    fun get(operator: String, key: String): String? = operatorMap(operator)[key]

    @Synchronized
    fun clearOperator(operator: String) {
        operatorMap(operator).clear()
        persist()
    }

    @Synchronized
    fun remove(operator: String, key: String) {
        if (operatorMap(operator).remove(key) != null) {
            persist()
        }
    }
}
