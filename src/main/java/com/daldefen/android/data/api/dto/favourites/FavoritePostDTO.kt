/*
 * Wraps any non-null favorite payload; identifier is a fixed body property, so equals and copy
 * ignore it.
 */
package com.daldefen.android.data.api.dto.favourites

data class FavoritePostDTO<T : Any>(val favorite: T) {
    val identifier = "identifier"
}
