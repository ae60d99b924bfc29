/*
 * Holds one bet as a data record with ids, selection, odds as a String, stake and potential
 * outcome as Doubles, and status flags. The three score fields may be null, and deleted defaults
 * to null when omitted.
 */
package com.daldefen.android.data.api.dto.bet

data class BetDTO(
    val operator_id: Int,
    val match_id: Int,
    val sport_id: Int,
    val selection: String,
    val submarket_id: Int,
    val odds: String,
    val stake: Double,
    val currency: String,
    val create_date: String,
    val potential_outcome: Double,
    val bet_placed: Boolean,
    val reference: String,
    val tournament_id: Int,
    val bet_status: Int,
    val ht_score: String?,
    val at_score: String?,
    val time_score: String?,
    val deleted: Boolean? = null
)
