/*
 * One pie-chart slice: an Int status, an Int number and a Float percentage.
 */
package com.daldefen.android.data.api.dto.graphs

data class PieChartData(
    val status: Int,
    val number: Int,
    val percentage: Float
)
