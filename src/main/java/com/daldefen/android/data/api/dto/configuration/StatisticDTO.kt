/*
 * Holds a statistic's Int id and name as read-only values.
 */
package com.daldefen.android.data.api.dto.configuration

data class StatisticDTO(
        val id: Int,
        val name: String
)
