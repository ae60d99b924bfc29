/*
 * Loads list items, caches them with a time stamp, and keeps them fresh while the screen is
 * active. onResume shows cached items that are not stale and starts auto-refresh; otherwise it
 * fetches anew. A successful fetch caches the items, shows them with the index from
 * findIndexOfLiveOrUpcomingMatch, and starts auto-refresh. Subclasses supply loadItems and the
 * empty message, and may return a refresh interval in milliseconds to turn on polling. onPause
 * disposes both the fetch and the refresh subscriptions.
 */
package com.daldefen.android.ui.common

import app.ui.helpers.findIndexOfLiveOrUpcomingMatch
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.mvp.ItemsView
import java.util.concurrent.TimeUnit

abstract class GroupDataPresenter<View : ItemsView> : GroupBasePresenter<View>() {

    abstract fun loadItems(): Observable<List<ItemViewData>>
    abstract fun getEmptyMessage(): String

    private var subscription: Disposable? = null
    private var refreshSubscription: Disposable? = null

    /**
     * Wall-clock time in ms of the last cacheItems call; it stays 0 until the first one.
     */
    private var cachedAt: Long = 0L
    private var items: List<ItemViewData>? = null

    /**
     * Null turns auto-refresh off, and the cache then lives 5 minutes; a value also serves as the
     * cache lifetime.
     */
    protected open fun getRefreshInterval(): Long? = null

    private object fetchErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(t, "Error when fetching items")
        }
    }

    private object refreshErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(t, "Error when refreshing items")
        }
    }

    private fun getCachedItems(): List<ItemViewData>? {
        // An empty or missing list never counts as cached, so an empty result always leads to a
        // new fetch.
        if (items.isNullOrEmpty()) return null

        val refreshInterval: Long? = getRefreshInterval()

        // For example, with an interval of 30000 and cachedAt at 1000, the items are stale from
        // 31001 on.
        val isStale: Boolean = if (refreshInterval != null) {
            (System.currentTimeMillis() > cachedAt + refreshInterval)
        } else {
            (System.currentTimeMillis() > cachedAt + TimeUnit.MINUTES.toMillis(5))
        }

        return if (isStale) null else items
    }

    private fun fetchItems() {

        resetView()
        // Drops any earlier fetch, so only the latest one reaches the view.
        subscription?.dispose()

        subscription = loadItems()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { matches ->
                    when {
                        // An empty result only shows the message: it is not cached and
                        // auto-refresh is not started.
                        matches.isEmpty() -> showMessage(getEmptyMessage())
                        else -> {
                            cacheItems(matches)
                            Logger.debug("Update view with items from API")
                            showItems(matches, matches.findIndexOfLiveOrUpcomingMatch())
                            startAutoRefresh()
                        }
                    }
                    // hideProgress runs after both branches.
                    hideProgress()
                }, Consumer { t ->
                    fetchErrorHandler.accept(t)
                    hideProgress()
                    showMessage(getEmptyMessage())
                }
            )
    }

    private fun cacheItems(data: List<ItemViewData>) {
        items = data
        cachedAt = System.currentTimeMillis()
    }

    // region Auto Refresh

    private fun startAutoRefresh() {
        val refreshInterval: Long? = getRefreshInterval()

        // If the refresh interval exists auto-refresh list items
        refreshInterval?.let {

            subscription?.dispose()
            refreshSubscription?.dispose()

            // The interval fires at once (delay 0) and then once per interval, so the first
            // refresh load starts right away.
            refreshSubscription = Observable.interval(0, it, TimeUnit.MILLISECONDS)
                .flatMap {
                    Logger.debug("Refresh items")
                    // A failed load is logged and replaced by an empty stream, so the interval
                    // keeps running.
                    loadItems()
                        .doOnError(refreshErrorHandler)
                        .onErrorResumeNext(Observable.empty<List<ItemViewData>>())
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { matches ->
                        when {
                            matches.isEmpty() -> showMessage(getEmptyMessage())
                            else -> {
                                Logger.debug("Update view with refreshed items from API")
                                showItems(matches)
                            }
                        }
                        // Unlike the first fetch, a refresh caches even an empty list, which
                        // getCachedItems then treats as no cache.
                        cacheItems(matches)
                        hideProgress()
                    }, refreshErrorHandler
                )
        }
    }

    private fun stopAutoRefresh() {
        refreshSubscription?.dispose()
    }

    // endregion

    // region Lifecycle

    override fun onPause() {
        super.onPause()

        // With both stopped, no update reaches a paused view; onResume starts again from the cache
        // or a new fetch.
        subscription?.dispose()
        stopAutoRefresh()
    }

    override fun onResume() {
        super.onResume()

        // Check for cached items and use those if they exist
        getCachedItems()?.let {
            Logger.debug("Update view with existing items")
            showItems(it)
            startAutoRefresh()
        } ?: run {
            fetchItems()
        }
    }

    // endregion
}
