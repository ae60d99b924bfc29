/*
 * Keeps a team's totals as strings, and only team_points_total may be null.
 */
package com.daldefen.android.data.api.dto.matches

data class TotalFieldsDTO(
    val team_matches_total: String,
    val team_win_total: String,
    val team_draw_total: String,
    val team_loss_total: String,
    val team_goals_total: String,
    val team_goal_diff_total: String,
    val team_points_total: String?
)
