/*
 * Holds a list of FavouriteDTO entries; the list itself may be null, which is distinct from empty.
 */
package com.daldefen.android.data.api.dto.favourites

data class FavouritesDTO(
    val favorites: List<FavouriteDTO>?
)
