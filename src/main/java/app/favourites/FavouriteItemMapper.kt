/*
 * Converts favourite items into list rows, each paired with an icon URL and its position in the
 * input list.
 */
package app.favourites

import app.model.FavouriteItem
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.functions.Function

object FavouriteItemMapper : Function<List<FavouriteItem>, List<ItemViewData.FavouriteViewData>> {
    override fun apply(favourites: List<FavouriteItem>): List<ItemViewData.FavouriteViewData> {
        return favourites.mapIndexed { order: Int, model: FavouriteItem ->
            val sport = ConfigurationRepository
                    .availableSports.value
                    .find { it.id == model.itemId }

            ItemViewData.FavouriteViewData(
                    item = model,
                    sportIcon = sport?.flagUrl ?: "",
                    index = order
            )
        }
    }
}
