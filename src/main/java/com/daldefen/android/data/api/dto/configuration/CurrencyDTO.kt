/*
 * Holds a currency's id, name, code and a Float minimum_bet.
 */
package com.daldefen.android.data.api.dto.configuration

data class CurrencyDTO(
        val id: Int,
        val name: String,
        val code: String,
        val minimum_bet: Float
)
