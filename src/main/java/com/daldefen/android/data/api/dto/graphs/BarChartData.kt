/*
 * Holds one operator's total amount and a nullable list of per-status BetStatsData.
 */
package com.daldefen.android.data.api.dto.graphs

data class BarChartData(
    val operator_id: Int,
    val total_amount: Double,
    val bets_stats: List<BetStatsData>?
)
