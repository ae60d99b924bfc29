/*
 * Carries one operator's odds for a submarket, with each odd held as a bare value string.
 */
package com.daldefen.android.data.api.dto.odds

data class OddsUpdateDTO(
    val id: Int,
    val sport_id: Int,
    val odds_format_id: Int,
    val submarket_id: Int,
    val operator_id: Int,
    val odds: List<OddsValueDTO>
)
