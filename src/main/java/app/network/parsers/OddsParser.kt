/*
 * Picks one submarket out of an odds response and turns its entries into Odds values. The response
 * object is keyed by submarket number, and the entry whose key equals format as text is taken.
 * Each object-valued entry inside it becomes an Odds holding its key, the raw odds and the odds in
 * the formatName representation. Non-object entries are skipped, and an empty result throws just
 * as a missing submarket does.
 */
package app.network.parsers

import app.model2.Odds
import app.network.models.OddsData
import com.google.gson.JsonElement

class OddsParser(
        private val format: Int,
        private val formatName: String
) : ResponseParser<OddsData>() {

    override fun parseData(json: JsonElement?): OddsData {
        return json?.asJsonObject?.let { it ->
            val submarket = it
                    .entrySet()
                    .firstOrNull { it.key == format.toString() }?.value?.asJsonObject
                    ?: throw IllegalStateException("Missing submarket $format")

            val list = mutableListOf<Odds>()
            // Example: with format 2 and formatName "Decimal", key "2" is selected and each
            // selection's "decimal" field is read.
            submarket.entrySet().forEach {
                // Formatted odds fall back to the raw odds value when the format key is missing
                val odds = if (it.value.isJsonObject) {
                    Odds(
                            it.key,
                            it.value.asJsonObject["odds"].asString,
                            it.value.asJsonObject[formatName.toLowerCase()]?.asString ?: it.value.asJsonObject["odds"].asString
                    )
                } else {
                    null
                }
                odds?.let { it1 -> list.add(it1) }
            }

            // An all-skipped submarket is reported as a failure rather than returned as an empty
            // OddsData.
            if (list.isEmpty()) {
                throw IllegalStateException("Missing odds $format")
            }

            OddsData(list)
        } ?: throw IllegalArgumentException("Data must not be null")
    }
}
