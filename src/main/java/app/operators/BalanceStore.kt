/*
 * Keeps the latest operator balances in memory and mirrors them to private shared preferences as
 * one JSON string. The stored JSON is read once, when the object first initializes; saveBalances
 * then replaces both copies together.
 */
package app.operators

import android.content.Context
import app.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private val preferences = App.context()
    .getSharedPreferences("balances_store", Context.MODE_PRIVATE)

object BalanceStore {

    var balances: List<OperatorBalance> =
        preferences.getString("balances", null)
            ?.let {
                Gson().fromJson(
                    it,
                    object : TypeToken<List<OperatorBalance?>?>() {}.type
                ) as List<OperatorBalance>
            }
            ?: listOf()
        private set

    fun saveBalances(items: List<OperatorBalance>) {
        balances = items
        // An empty list removes the key instead of storing an empty array, so on the next start
        // the null branch yields listOf().
        if (items.isNotEmpty()) {
            preferences.edit().putString("balances", Gson().toJson(items)).apply()
        } else {
            preferences.edit().remove("balances").apply()
        }
    }

}
