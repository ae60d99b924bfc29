package app.favourites

import app.model.FavouriteItem
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.ListItemViewData
import io.reactivex.functions.Function

object FavouriteItemMapper : Function<List<FavouriteItem>, List<ListItemViewData.FavouriteViewData>> {
    override fun apply(favourites: List<FavouriteItem>): List<ListItemViewData.FavouriteViewData> {
        return favourites.mapIndexed { order: Int, model: FavouriteItem ->
            val sport = ConfigurationRepository
                    .AvailableSports()
                    .find { it.id == model.itemId }

            ListItemViewData.FavouriteViewData(
                    model = model,
                    flagUrl = sport?.flagUrl ?: "",
                    order = order
            )
        }
    }
}
