package app.mvp

import com.daldefen.android.ui.common.ItemViewData

interface SearchView3 : MvpPresenter<MainView> {

    fun setRefreshing(refreshing: Boolean)

    fun refresh()

    fun showCategory(categoryViewData: ItemViewData)

    fun showFilter(selectableItemViewData: ItemViewData.SelectableItemViewData)

    fun setResultCount(count: Int)

    fun isEmpty(): Boolean

    fun showQuery(text: String)

    fun getQuery(): String

    fun clearQuery()

    fun submitSearch()
}
