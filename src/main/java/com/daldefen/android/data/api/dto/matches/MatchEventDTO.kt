/*
 * Groups four non-null strings about one match event, including a flag URL.
 */
package com.daldefen.android.data.api.dto.matches

data class MatchEventDTO(
    val event_team: String,
    val event_time: String,
    val event_player: String,
    val event_flag_url: String
)
