/*
 * Holds one team's table row; name, flag URL, position and points default to "0" when the
 * constructor omits them.
 */
package com.daldefen.android.data.api.dto.matches

data class TeamTableDTO(
    val team_id: Int,
    val team_name: String = "0",
    val team_flag_url: String = "0",
    val team_position: String = "0",
    val team_position_change: String,
    val team_points: String = "0",
    val subtournament_id: Int,
    val subtournament_name: String,
    val total_fields: TotalFieldsDTO
)
