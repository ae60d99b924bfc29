/*
 * Pairs a submarket id with an operator count, both kept as text.
 */
package com.daldefen.android.data.api.dto.matches

data class SubMarketDTO(
    val submarket_id: String,
    val operator_count: String
)
