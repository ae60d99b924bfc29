/*
 * Immutable record of one search hit; every field is required and non-null.
 */
package com.daldefen.android.data.api.dto.search

data class SearchDTO(
    val identifier: String,
    val sport_id: Int,
    val id: Int,
    val name: String,
    val flag_url: String
)
