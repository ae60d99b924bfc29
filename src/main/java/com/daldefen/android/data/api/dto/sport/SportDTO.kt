/*
 * Immutable record describing one sport; only table_labels may be null.
 */
package com.daldefen.android.data.api.dto.sport

data class SportDTO(
    val id: Int,
    val name: String,
    val flag_url: String,
    val flag_url_x2: String,
    val enabled: Boolean,
    val default_submarket: Int,
    val table_labels: String?
)
