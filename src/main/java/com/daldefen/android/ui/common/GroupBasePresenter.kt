/*
 * Routes list items to the view by their kind. Adding a continent, country, tournament or match
 * item calls a different show method, and other kinds are ignored. Removing an item only reacts to
 * match items. showItems clears any error and calls showOffline before it hands the list and an
 * optional index to the view. Each call is skipped while no view is attached.
 */
package com.daldefen.android.ui.common

import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData.ContinentViewData
import com.daldefen.android.ui.common.ItemViewData.CountryViewData
import com.daldefen.android.ui.common.ItemViewData.MatchViewData
import com.daldefen.android.ui.common.ItemViewData.TournamentViewData
import app.mvp.ItemListView
import app.mvp.ItemsView

abstract class GroupBasePresenter<View : ItemsView> : ItemListView<View>,
    BasePresenter<View>() {

    override fun addItem(item: ItemViewData) {
        when (item) {
            is ContinentViewData ->
                this.view?.showRow(item.item)
            is CountryViewData ->
                this.view?.showDetails(item.item)
            is TournamentViewData ->
                this.view?.showSummary(item.item)
            is MatchViewData ->
                this.view?.showFooter(item.match)
            else -> {}
        }
    }

    override fun removeItem(item: ItemViewData) {
        if (item is MatchViewData) {
            // Removing a match item calls showHeader with its match.
            this.view?.showHeader(item.match)
        }
    }

    protected fun showItems(items: List<ItemViewData>, index: Int? = null) {
        this.view?.clearError()
        this.view?.showOffline()
        // A null index is passed on unchanged.
        this.view?.showItems(items, index)
    }
}
