/*
 * Holds an odds format's name and Int id as read-only values.
 */
package com.daldefen.android.data.api.dto.configuration

data class OddsFormatDTO(
        val name: String,
        val id: Int
)
