/*
 * A presenter contract for MainView covering search, where the query can be read, shown, cleared
 * and submitted. It also covers refresh state, deleting the selection, showing categories and
 * filters, and result counts.
 */
package app.mvp

import com.daldefen.android.ui.common.ItemViewData

interface SearchView3 : MvpPresenter<MainView> {

    fun setRefreshing(refreshing: Boolean)

    fun deleteSelected()

    fun showCategory(categoryViewData: ItemViewData)

    fun showFilter(selectableItemViewData: ItemViewData.SelectableItemViewData)

    fun setResultCount(count: Int)

    fun isEmpty(): Boolean

    fun showQuery(text: String)

    val query: String?

    fun clearQuery()

    fun submitSearch()
}
