/*
 * Extracts betReference from a bet response whose data is either an object or a string holding
 * JSON text. The string form is parsed a second time with org.json, and any other shape throws.
 */
package app.network.parsers

import app.network.models.BetReference
import com.google.gson.JsonElement
import org.json.JSONObject

class BetReferenceParser : ResponseParser<BetReference>() {

    override fun parseData(json: JsonElement?): BetReference {
        return when {
            json?.isJsonPrimitive == true -> {
                val betData = json.asJsonPrimitive?.asString ?: throw IllegalArgumentException("Data must not be null")
                // Reads the value through toString, so a numeric betReference in the string form
                // still comes back as text.
                val ref = JSONObject(betData)["betReference"].toString()
                BetReference(ref)
            }
            json?.isJsonObject == true -> BetReference(json.asJsonObject["betReference"].asString)
            else -> throw IllegalArgumentException("Wrong response format")
        }
    }
}
