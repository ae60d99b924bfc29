/*
 * One line-chart point: a date kept as a String and a Double outcome.
 */
package com.daldefen.android.data.api.dto.graphs

data class LineChartData(
    val date: String,
    val outcome: Double
)
