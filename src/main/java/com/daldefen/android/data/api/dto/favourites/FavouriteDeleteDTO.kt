/*
 * Holds the id and type string of one favorite, the same shape as FavouriteAddDTO.
 */
package com.daldefen.android.data.api.dto.favourites

data class FavouriteDeleteDTO(
    val favorite_id: Int,
    val type: String
)
