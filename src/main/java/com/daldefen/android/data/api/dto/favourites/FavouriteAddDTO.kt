/*
 * Pairs one favorite id with its type string; both are required and immutable.
 */
package com.daldefen.android.data.api.dto.favourites

data class FavouriteAddDTO(
    val favorite_id: Int,
    val type: String
)
