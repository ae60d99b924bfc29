package app.mvp

import app.model2.Continent
import app.model2.Country
import app.model2.Match
import app.model2.Tournament
import com.daldefen.android.ui.common.ItemViewData

/** A grouped list screen (continents, countries, tournaments, matches): its rows and where a row leads. */
interface ItemsView : BaseView {

    fun showItems(items: List<ItemViewData>, scrollPosition: Int? = null)

    /** A continent's countries. */
    fun showRow(continent: Continent)

    /** A country's tournaments. */
    fun showDetails(country: Country)

    /** A tournament's matches. */
    fun showSummary(tournament: Tournament)

    /** A match's details. */
    fun showFooter(match: Match)

    /** The bets placed on a match. */
    fun showHeader(match: Match)
}

/** The presenter of a grouped list: a row was clicked, or its details toggled. */
interface ItemListView<V : ItemsView> : MvpPresenter<V> {

    fun addItem(item: ItemViewData)

    fun removeItem(item: ItemViewData)
}
