/*
 * Exposes the continent stream from App.continentsRepository and maps each emitted list to
 * ContinentViewData rows in the same order.
 */
package app.allmatches

import app.App
import app.model2.Continent
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.functions.Function

class ContinentsRepository {

    /**
     * Each read builds a new mapped Flowable over observeContinents.
     */
    val continents: io.reactivex.Flowable<List<ItemViewData>>
        get() = mapContinents(App.continentsRepository.observeContinents())

    private fun mapContinents(source: io.reactivex.Flowable<List<Continent>>): io.reactivex.Flowable<List<ItemViewData>> {
        return source
                .map(ContinentListMapper)
    }

    internal object ContinentListMapper : Function<List<Continent>, List<ItemViewData>> {

        override fun apply(it: List<Continent>): List<ItemViewData> {
            // An empty continent list yields an empty row list; nothing is filtered or reordered.
            val items = ArrayList<ItemViewData>()
            for (continent in it) {
                items.add(ItemViewData.ContinentViewData(continent))
            }
            return items
        }
    }
}
