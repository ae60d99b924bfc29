/*
 * Carries one operator id with its count, total amount and average amount.
 */
package com.daldefen.android.data.api.dto.graphs

data class PieChartOpsData(
    val operator_id: Int,
    val number: Int,
    val total_amount: Double,
    val average_amount: Double
)
