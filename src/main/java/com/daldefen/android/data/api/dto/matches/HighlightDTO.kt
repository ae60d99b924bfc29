/*
 * Describes a highlight by URL and integer type, and its operator id may be null.
 */
package com.daldefen.android.data.api.dto.matches

data class HighlightDTO(
    val highlight_url: String,
    val highlight_type: Int,
    val operator_id: Int?,
)
