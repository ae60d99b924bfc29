/*
 * Holds a status code with its Double amount and Float percentage.
 */
package com.daldefen.android.data.api.dto.graphs

data class BetStatsData(
    val status: Int,
    val amount: Double,
    val percentage: Float
)
