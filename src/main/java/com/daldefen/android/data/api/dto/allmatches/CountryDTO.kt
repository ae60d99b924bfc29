/*
 * Holds one country's fields, with continent_id and sort_order left mutable after construction.
 */
package com.daldefen.android.data.api.dto.allmatches

data class CountryDTO(
    val id: Int,
    val name: String,
    val flag_url: String,
    val count: Int,
    var continent_id: Int,
    var sort_order: Int
)
