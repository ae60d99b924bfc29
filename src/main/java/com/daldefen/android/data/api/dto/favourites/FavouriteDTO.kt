/*
 * Describes one favorite entry; only count and live are mutable, so they can change after
 * construction.
 */
package com.daldefen.android.data.api.dto.favourites

data class FavouriteDTO(
    val favorite_id: Int,
    val type: String,
    val flag_url: String,
    val name: String,
    val sport_id: Int,
    var count: Int,
    var live: Boolean
)
