/*
 * Holds one tournament's fields. country_id may be null, and country_id, live and sort_order are
 * mutable.
 */
package com.daldefen.android.data.api.dto.allmatches

data class TournamentDTO(
    val id: Int,
    val name: String,
    val flag_url: String,
    val count: Int,
    val sport_id: Int,
    var country_id: Int?,
    var live: Boolean,
    var sort_order: Int
)
