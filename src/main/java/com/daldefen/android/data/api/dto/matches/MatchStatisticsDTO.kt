/*
 * Holds two statistic strings, a statistic id and a reversible flag.
 */
package com.daldefen.android.data.api.dto.matches

data class MatchStatisticsDTO(
    val ht_statistic: String,
    val at_statistic: String,
    val statistic_id: String,
    val reversible: Boolean
)
