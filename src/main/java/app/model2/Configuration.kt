/*
 * Holds one set of configuration data as an immutable value with field-by-field equality. Lists
 * are compared and hashed through their own equals and hashCode, so two instances match only when
 * every list holds the same elements in the same order. Nullable fields are equal when both are
 * null.
 */
package app.model2

import com.daldefen.android.data.api.dto.configuration.ConfigurationSubMarketDTO
import com.daldefen.android.data.api.dto.configuration.DefaultOddsDTO
import com.daldefen.android.data.api.dto.configuration.OddsFormatDTO
import currency.CurrencyRate
import sport.model.Sport

/**
 * The lists are stored as passed in, not copied, so a caller that later changes one also changes
 * the results of equals and hashCode.
 */
class Configuration(
    val subMarkets: List<ConfigurationSubMarketDTO>,
    val currencyRates: List<CurrencyRate>,
    val sports: List<Sport>,
    val oddsFormats: List<OddsFormatDTO>?,
    val defaultOddsFormat: DefaultOddsDTO?,
    val currencies: List<Currency>,
    val statistics: List<Statistic>?,
    val androidVersion: AndroidVersion,
    val countriesReverse: List<CountryReverse>,
    val states: List<State>,
    val apiVersion: String,
    val publicKey: String?
) {
    /**
     * Checks all twelve fields; the is-check makes null or any other type unequal.
     */
    override fun equals(other: Any?) = when (other) {
        !is Configuration -> false
        else -> subMarkets == other.subMarkets &&
                currencyRates == other.currencyRates &&
                sports == other.sports &&
                oddsFormats == other.oddsFormats &&
                defaultOddsFormat == other.defaultOddsFormat &&
                currencies == other.currencies &&
                statistics == other.statistics &&
                androidVersion == other.androidVersion &&
                countriesReverse == other.countriesReverse &&
                states == other.states &&
                other.apiVersion == apiVersion &&
                publicKey == other.publicKey
    }

    /**
     * Folds the same twelve fields as equals, in declaration order, multiplying by 31 at each
     * step; Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = subMarkets.hashCode()
        result = 31 * result + currencyRates.hashCode()
        result = 31 * result + sports.hashCode()
        // A null list adds 0, while an empty list hashes to 1, so null and empty still differ.
        result = 31 * result + (oddsFormats?.hashCode() ?: 0)
        result = 31 * result + (defaultOddsFormat?.hashCode() ?: 0)
        result = 31 * result + currencies.hashCode()
        result = 31 * result + (statistics?.hashCode() ?: 0)
        result = 31 * result + androidVersion.hashCode()
        result = 31 * result + countriesReverse.hashCode()
        result = 31 * result + states.hashCode()
        result = 31 * result + apiVersion.hashCode()
        result = 31 * result + (publicKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Configuration(subMarkets=$subMarkets, currencyRates=$currencyRates, sports=$sports, " +
                "oddsFormats=$oddsFormats, defaultOddsFormat=$defaultOddsFormat, currencies=$currencies, " +
                "statistics=$statistics, androidVersion=$androidVersion, countriesReverse=$countriesReverse, " +
                "states=$states, apiVersion=$apiVersion, publicKey=$publicKey)"
    }
}
