/*
 * Bundles matches, a tournament table and tournament details, and every field except the flag URL
 * is nullable, so callers must handle missing lists, names and dates.
 */
package com.daldefen.android.data.api.dto.matches

data class MatchesResponse(
    val matches: List<MatchDTO>?,
    val tournament_table: List<SubTournamentDTO>?,
    val tournament_name: String?,
    val tournament_flag_url: String,
    val tournament_start_date: String?,
    val Tournament_end_date: String?,
    val table_labels: String?
)
