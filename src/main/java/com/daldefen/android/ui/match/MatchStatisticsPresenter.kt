/*
 * Shows a match's statistics rows, which the injected mapper builds from the stats, the sport type
 * and the team-order flag. On resume it reuses cached rows when present, while a
 * statistics-changed notification always rebuilds. The mapping is subscribed on the IO scheduler
 * and observed on the main thread, where the rows are cached and the selected index is applied.
 * Each build disposes the previous one, and destroy disposes the last.
 */
package com.daldefen.android.ui.match

import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.match.StatsViewDataMapper
import app.model2.MatchStatistics
import app.mvp.FixtureView
import app.mvp.StatusView

class MatchStatisticsPresenter(private val statistics: List<MatchStatistics>,
                               private val sportType: Sport,
                               private val awayFirst: Boolean,
                               private val selectedIndex: Int,
                               private val model: StatsViewDataMapper) : BasePresenter<StatusView>(), FixtureView {

    private var viewData: List<ItemViewData>? = null
    private var disposable: Disposable? = null

    private fun loadStatistics(stats: List<MatchStatistics>, sportType: Sport, awayFirst: Boolean, reload: Boolean) {
        // Cache path: skips the mapper entirely, and no team labels are set here.
        viewData?.let {
            if (!reload) {
                view?.showStatistics(it)
                view?.setSelectedIndex(selectedIndex)
                return
            }
        }

        // Cancels the previous mapping, so only the latest result reaches the view.
        disposable?.dispose()
        disposable = model.createViewData(stats, sportType, awayFirst)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ stats ->
                    this.viewData = stats
                    view?.showStatistics(stats)
                    view?.setSelectedIndex(selectedIndex)
                }, MatchStatisticsErrorLogger)
    }

    /**
     * Errors are only logged; the view and the cached rows stay unchanged.
     */
    private object MatchStatisticsErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.error(t)
        }
    }

    override fun destroy() {
        disposable?.dispose()
    }

    /**
     * The new list is mapped but not stored in statistics; after a successful build, the cached
     * rows carry it into later resumes.
     */
    override fun onStatisticsChanged(statistics: List<MatchStatistics>) {
        loadStatistics(statistics, sportType, awayFirst, true)
    }

    override fun onResume() {
        super.onResume()

        loadStatistics(statistics, sportType, awayFirst, false)
    }
}
