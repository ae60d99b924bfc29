/*
 * Loads graph data on an IO thread on every resume and shows it on the main thread. The last data
 * is kept, so it is shown at once while the new load runs. The page index from setPage is passed
 * to the view with the data. A failed load shows retry and a "No placed bets" error, and destroy
 * disposes any pending load.
 */
package com.daldefen.android.ui.graph

import app.charts.GraphsLoader
import app.charts.GraphsViewData
import logging.Logger
import app.mvp.PagerView2
import app.mvp.ScoreSelectionView
import com.daldefen.android.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GraphsPresenter(private val model: GraphsLoader) :
    BasePresenter<ScoreSelectionView>(),
    PagerView2 {
    private var subscription: Disposable? = null
    private var graphs: GraphsViewData? = null
    /**
     * Page passed to showSelection; it stays 0 until setPage is called.
     */
    private var index = 0

    override fun setPage(index: Int) {
        this.index = index
    }

    override fun onResume() {
        super.onResume()
        resetView()
        // Cached data from an earlier resume is shown before the reload finishes.
        if (graphs != null) showGraphs()
        // Disposing the previous load stops two results from racing to update the view.
        subscription?.dispose()
        subscription = model.loadGraphs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    Logger.info("Success to get graphs data")
                    graphs = data
                    showGraphs()
                },
                { e ->
                    showNoBetsMessage()
                    Logger.error(e, "Failed to get graphs")
                }
            )
    }

    override fun destroy() {
        subscription?.dispose()
    }

    private fun showNoBetsMessage() {
        view?.showRetry()
        view?.showError("No placed bets")
    }

    private fun showGraphs() {
        graphs?.let { val g = it
            view?.showRetry()
            view?.showSelection(g, index)
        }
    }
}
