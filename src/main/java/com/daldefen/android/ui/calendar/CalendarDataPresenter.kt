package com.daldefen.android.ui.calendar

import com.daldefen.android.ui.common.GroupBasePresenter
import com.daldefen.android.ui.common.ItemViewData
import fb.c_2
import helpers.findIndexOfLiveOrUpcomingMatch
import app.mvp.ItemsView

/**
 * Base presenter for showing events in a calendar format for a specific view
 */
abstract class CalendarDataPresenter<View : ItemsView> : GroupBasePresenter<View>() {

    private var subscription: c_2? = null
    private var items: List<ItemViewData>? = null

    abstract fun fetchItems(): io.reactivex.n_2<List<ItemViewData>>

    abstract fun getEmptyMessage(): String

    private fun cacheItems(items: List<ItemViewData>) {
        this.items = items
        System.currentTimeMillis()
    }

    fun loadInitialItems(scrollToLive: Boolean = false) {
        var scroll = scrollToLive
        subscription?.dispose()
        subscription = fetchItems()
            .subscribeOn(yb.a_2.c())
            .observeOn(eb.a_2.a())
            .subscribe(
                { items ->
                    when {
                        items.isEmpty() -> showMessage(getEmptyMessage())
                        else -> {
                            showItems(items, if (scroll) items.findIndexOfLiveOrUpcomingMatch() else null)
                            scroll = false
                        }
                    }
                    cacheItems(items)
                    hideProgress()
                },
                { e ->
                    fd.a_2.e(e, "Error when fetching items")
                }
            )
    }

    override fun onPause() {
        super.onPause()
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        items?.let { cachedItems ->
            fd.a_2.a("Update view with existing items")
            showItems(cachedItems)
            loadInitialItems()
        } ?: run {
            resetView()
            loadInitialItems(true)
        }
    }
}
