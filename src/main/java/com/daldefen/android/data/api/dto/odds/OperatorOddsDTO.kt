/*
 * Describes one operator's odds listing: its name, flag image URL, the operator's own match and
 * tournament ids, open state and OddsDTO entries.
 */
package com.daldefen.android.data.api.dto.odds

import com.daldefen.android.data.api.dto.matches.OddsDTO

/**
 * order is nullable, so any code that sorts these records by it must handle a missing value.
 */
data class OperatorOddsDTO(
    val operator_name: String,
    val operator_id: Int,
    val operator_flag_url: String,
    val is_open: Boolean,
    val operator_match_id: String,
    val operator_tournament_id: String,
    val odds: List<OddsDTO>,
    val order: Int?
)
