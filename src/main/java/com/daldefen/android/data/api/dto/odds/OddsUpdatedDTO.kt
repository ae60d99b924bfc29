/*
 * Carries an operator's submarket odds as OddsDTO entries, plus an is_open flag that the
 * bare-value update lacks.
 */
package com.daldefen.android.data.api.dto.odds

import com.daldefen.android.data.api.dto.matches.OddsDTO

data class OddsUpdatedDTO(
    val id: Int,
    val sport_id: Int,
    val odds_format_id: Int,
    val submarket_id: Int,
    val operator_id: Int,
    val is_open: Boolean,
    val odds: List<OddsDTO>
)
