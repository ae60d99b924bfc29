/*
 * Holds a Double rate for a from and to pair of Strings.
 */
package com.daldefen.android.data.api.dto.configuration

data class ConfigurationCurrencyRateDTO(
    val from: String,
    val to: String,
    val rate: Double
)
