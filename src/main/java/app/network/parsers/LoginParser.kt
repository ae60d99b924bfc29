/*
 * Reads the username and password strings from the data object into LoginData. A null data element
 * or a missing key throws, which leaves ResponseParser with null data.
 */
package app.network.parsers

import app.network.models.LoginData
import com.google.gson.JsonElement

class LoginParser : ResponseParser<LoginData>() {

    override fun parseData(json: JsonElement?): LoginData {
        return json?.asJsonObject?.let {
            val username = it["username"].asString
            val password = it["password"].asString
            LoginData(username, password)
        } ?: throw IllegalArgumentException("Data must not be null")
    }
}
