/*
 * Turns the data object of a balance response into a Balance with total, withdrawable and
 * bet-credit amounts plus a currency code. Each amount arrives as a string and is parsed here; a
 * null data element throws, and ResponseParser catches that.
 */
package app.network.parsers

import app.network.models.Balance
import com.google.gson.JsonElement

class BalanceParser : ResponseParser<Balance>() {

    override fun parseData(json: JsonElement?): Balance {
        return json?.asJsonObject?.let {
            // Unparsable or NaN amounts fall back to 0.0
            val total = it["total"].asString.toDoubleOrNull()?.takeUnless(Double::isNaN) ?: 0.0
            val withdrawable = it["withdrawable"].asString.toDoubleOrNull()?.takeUnless(Double::isNaN)
                    ?: 0.0
            val bet = it["betCredits"].asString.toDoubleOrNull()?.takeUnless(Double::isNaN) ?: 0.0
            // A missing currencyCode or amount key is not defaulted: the null lookup makes the
            // read throw.
            val currency = it["currencyCode"].asString
            Balance(total, withdrawable, bet, currency)
        } ?: throw IllegalArgumentException("Data must not be null")
    }
}
