/*
 * Keeps cookie name/value pairs per operator key in memory, loaded once from private shared
 * preferences as Gson JSON when the object is first used, and rewritten in full after each change.
 * setCookie takes the first segment of a Set-Cookie style string, getCookieHeader joins one
 * operator's pairs into a Cookie header value, and clearCookies empties one operator. Public
 * methods lock on the object itself. operatorCookies creates an empty map on demand, so even
 * reading an unknown operator adds an entry, which is saved on the next persist.
 */
package app.betting

import android.content.Context
import android.content.SharedPreferences
import app.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import logging.Logger

object CookieStore {

    private val prefs: SharedPreferences = App.context().getSharedPreferences(
        "cookie_store",
        Context.MODE_PRIVATE
    )
    private val cookiesByOperator: HashMap<String, HashMap<String, String>>


    init {
        val cookiesJson = prefs.getString("cookies", null)
        // When nothing has been saved yet, the store starts as an empty map.
        cookiesByOperator = if (cookiesJson != null) {
            Gson().fromJson(
                cookiesJson,
                object : TypeToken<HashMap<String, HashMap<String, String>>>() {}.type
            )
        } else {
            HashMap()
        }
    }

    /**
     * Returns the live inner map, so changes made by callers land directly in cookiesByOperator;
     * callers hold the object lock.
     */
    private fun operatorCookies(operator: String): MutableMap<String, String> {
        var cookies = cookiesByOperator[operator]
        if (cookies == null) {
            cookies = HashMap()
            cookiesByOperator[operator] = cookies
        }

        return cookies
    }

    private fun persist() {
        // The whole map for all operators is serialized every time; apply() saves asynchronously.
        val json = Gson().toJson(cookiesByOperator)
        prefs.edit().putString("cookies", json).apply()
    }

    fun clearCookies(operator: String) = synchronized(this) {
        operatorCookies(operator).clear()
        persist()
    }

    fun getCookieHeader(operator: String): String = synchronized(this) {
        //key1=val1; key2=val2; key3=val3
        var header = ""

        // Pairs follow HashMap iteration order; for {a=1, b=2} the result is "a=1; b=2", and an
        // empty map gives "".
        operatorCookies(operator).forEach {
            if (header.isEmpty()) {
                header += "${it.key}=${it.value}"
            } else {
                header += "; ${it.key}=${it.value}"
            }
        }
        Logger.debug("Return cookies for operator: $operator")
        return header
    }

    fun setCookie(operator: String, cookieValue: String) {
        Logger.debug("operator: $operator")
        synchronized(this) {
            // name=value; expires=...; Max-Age=...; path=/; secure
            cookieValue.split(";").firstOrNull()?.let {
                val cp = it.split("=").toMutableList()

                if (cp.isNotEmpty()) {
                    val key = cp[0]
                    cp.removeAt(0) //remove name from array
                    // name=value => value
                    // name=val=ue; expires => val=ue
                    val value = cp.joinToString("=")
                    operatorCookies(operator)[key] = value
                }
            }

            // Runs even when no pair was stored, rewriting the unchanged map.
            persist()
        }
    }
}
