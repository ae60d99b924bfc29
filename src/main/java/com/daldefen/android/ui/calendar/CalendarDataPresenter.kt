/*
 * Loads items from the subclass's fetchItems on the io scheduler and shows them on the main
 * thread, or shows the empty message when the list is empty. Each emission is cached. onResume
 * uses the cache to pick its path: with items cached it shows them at once and reloads; with none
 * it resets the view and loads with scrolling. onPause disposes the running load, so results stop
 * reaching the view.
 */
package com.daldefen.android.ui.calendar

import com.daldefen.android.ui.common.GroupBasePresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.ui.helpers.findIndexOfLiveOrUpcomingMatch
import app.mvp.ItemsView
import timber.log.Timber

/**
 * Base presenter for showing events in a calendar format for a specific view
 */
abstract class CalendarDataPresenter<View : ItemsView> : GroupBasePresenter<View>() {

    /**
     * Only one load is tracked, and it is disposed before a new one starts, so only the latest
     * fetch updates the view.
     */
    private var subscription: Disposable? = null
    /**
     * Null until the first emission arrives. An empty list is cached too.
     */
    private var items: List<ItemViewData>? = null

    abstract fun fetchItems(): Observable<List<ItemViewData>>

    abstract fun getEmptyMessage(): String

    private fun cacheItems(items: List<ItemViewData>) {
        this.items = items
        System.currentTimeMillis()
    }

    fun loadInitialItems(scrollToLive: Boolean = false) {
        // Local copy, so only the first non-empty emission of this load scrolls. Later emissions
        // pass a null index.
        var scroll = scrollToLive
        subscription?.dispose()
        subscription = fetchItems()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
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
                    Timber.e(e, "Error when fetching items")
                    // Errors leave the cache as it was.
                    hideProgress()
                    showMessage(getEmptyMessage())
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
            Timber.d("Update view with existing items")
            // Shows the cached items first, then refreshes them without scrolling.
            showItems(cachedItems)
            loadInitialItems()
        } ?: run {
            resetView()
            loadInitialItems(true)
        }
    }
}
