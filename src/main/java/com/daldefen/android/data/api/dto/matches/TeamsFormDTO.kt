/*
 * Holds one FormDTO for the home team and one for the away team.
 */
package com.daldefen.android.data.api.dto.matches

data class TeamsFormDTO(
    val home_team: FormDTO,
    val away_team: FormDTO
)
