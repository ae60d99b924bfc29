package app.mvp

import app.model2.Continent
import app.model2.Tournament
import com.daldefen.android.ui.common.ItemViewData

/** A country's page: its tournaments, and the continents below them. */
interface ListingView : BaseView {

    fun showTournaments(items: List<ItemViewData>)

    fun showContinents(items: List<ItemViewData>)

    fun openContinent(continent: Continent)

    fun openTournament(tournament: Tournament)
}

interface AllMatchesContract : MvpPresenter<ListingView> {

    fun onItemClick(item: ItemViewData)
}
