/*
 * Groups configuration lists and values into one immutable object; submarkets, currency_rates,
 * sports and android_version are non-null, while the rest are nullable.
 */
package com.daldefen.android.data.api.dto.configuration

import com.daldefen.android.data.api.dto.sport.SportDTO

data class ConfigurationDTO(
    val submarkets: List<ConfigurationSubMarketDTO>,
    val currency_rates: List<ConfigurationCurrencyRateDTO>,
    val sports: List<SportDTO>,
    val odds_formats: List<OddsFormatDTO>?,
    val default_odds: DefaultOddsDTO?,
    val currencies: List<CurrencyDTO>?,
    val match_statistics: List<StatisticDTO>?,
    val android_version: List<AndroidVersionDTO>,
    val countries_reverse: List<CountryReverseDTO>?,
    val states: List<StateDTO>?,
    val api_version: String?,
    val public_key: String?,
)
