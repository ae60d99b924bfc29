/*
 * RxJava mapping function that extracts the favourites list from a response envelope.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.favourites.FavouriteDTO
import com.daldefen.android.data.api.dto.favourites.FavouritesDTO
import io.reactivex.functions.Function

object FavouritesExtractor : Function<DataResponse<FavouritesDTO>, List<FavouriteDTO>> {
    override fun apply(it: DataResponse<FavouritesDTO>): List<FavouriteDTO> {
        // The DTO field is spelled favorites, and a null value there becomes an empty list.
        return it.data.favorites ?: emptyList()
    }
}
