/*
 * Groups four chart lists, each nullable on its own, so callers must check each separately.
 */
package com.daldefen.android.data.api.dto.graphs

data class GraphsDTO(
    val pie_chart: List<PieChartData>?,
    val pie_chart_ops: List<PieChartOpsData>?,
    val bar_chart: List<BarChartData>?,
    val line_chart: List<LineChartData>?
)
