package app.mvp

import com.daldefen.android.ui.common.ItemViewData

/** The favourites screen's presenter: the favourites list, the search, and adding or removing. */
interface SearchPresenter : MvpPresenter<MainView> {

    /** Turns the selection mode of the favourites list on or off. */
    fun setRefreshing(refreshing: Boolean)

    fun deleteSelected()

    fun showCategory(item: ItemViewData)

    /** Adds the search result to favourites when selected, else removes it. */
    fun showFilter(item: ItemViewData.SelectableItemViewData)

    /** Removes the favourite at this position. */
    fun setResultCount(i: Int)

    fun isEmpty(): Boolean

    fun showQuery(query: String)

    val query: String?

    fun clearQuery()

    fun submitSearch()
}
