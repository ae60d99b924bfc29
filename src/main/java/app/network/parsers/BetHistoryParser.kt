/*
 * Reads the history array of a bet history response into BetHistory items, each holding a numeric
 * status and a reference string, in array order. Statuses arrive as strings and are converted with
 * toInt, so one non-numeric status fails the whole parse.
 */
package app.network.parsers

import app.network.models.BetHistory
import app.network.models.BetHistoryItem
import com.google.gson.JsonElement

class BetHistoryParser : ResponseParser<BetHistory>() {

    override fun parseData(json: JsonElement?): BetHistory {
        return json?.asJsonObject?.let { it ->
            val list = mutableListOf<BetHistoryItem>()
            it["history"].asJsonArray.forEach {
                val obj = it.asJsonObject
                val status = obj["betStatus"].asString.toInt()
                val ref = obj["betReference"].asString
                list.add(BetHistoryItem(status, ref))
            }

            BetHistory(list)
        } ?: throw IllegalArgumentException("Data must not be null")
    }
}
