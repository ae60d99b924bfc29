/*
 * Wraps a list of TeamTableDTO rows as the subtournament table.
 */
package com.daldefen.android.data.api.dto.matches

data class SubTournamentDTO(
    val subtournament_table: List<TeamTableDTO>
)
