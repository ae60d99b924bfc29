/*
 * Holds one continent's id, name, flag URL, count and mutable sort order.
 */
package com.daldefen.android.data.api.dto.allmatches

data class ContinentDTO(
    val id: Int,
    val name: String,
    val flag_url: String,
    val count: Int,
    var sort_order: Int
)
