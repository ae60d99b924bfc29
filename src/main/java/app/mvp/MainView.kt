/*
 * Extends BaseView with list, header, details panel, filter panel and banner commands;
 * showLoading2 and showRetry2 sit beside BaseView's own loading and retry calls.
 */
package app.mvp

import app.betting.model.MatchSmall
import app.model.FavouriteItem
import com.daldefen.android.ui.common.ItemViewData

/**
 * Defines the UI capabilities
 */
interface MainView : BaseView {

    fun showEmptyList()

    fun showList(items: List<ItemViewData>)

    fun showMore(items: List<ItemViewData>)

    fun showHeader(title: String)

    fun showDetailsPanel(match: FavouriteItem)

    fun showFilterPanel(filter: ItemViewData.SelectableItemViewData)

    fun showBanner(match: MatchSmall)

    fun showLoading2()

    fun showRetry2()

}
