/*
 * Loads the all-matches data for the presenter's key once a view attaches, fetching on the io
 * scheduler and delivering on the Android main thread. The result is cached in allMatchesData and
 * its tournaments and continents are pushed into the view. Item clicks are routed by their
 * ItemViewData subtype to open either a continent or a tournament. The subscription lasts from
 * attachView until destroy disposes it, and failures are only logged.
 */
package com.daldefen.android.ui.allmatches

import app.allmatches.AllMatchesData
import app.allmatches.AllMatchesRepository
import logging.Logger
import app.mvp.AllMatchesContract
import app.mvp.ListingView
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AllMatchesPresenter(
    private val model: AllMatchesRepository,
    private val key:Int) : BasePresenter<ListingView>(), AllMatchesContract {

    private var disposable:Disposable? = null
    private var allMatchesData:AllMatchesData? = null

    /**
     * Failures are logged and nothing is sent to the view, so the view keeps whatever it last
     * showed.
     */
    object ErrorHandler: Consumer<Throwable> {

        override fun accept(t: Throwable) {
            Logger.e(t, "Failed to retrieve all matches")
        }
    }

    override fun attachView(view: ListingView) {
        super.attachView(view)

        // Each attachView overwrites the stored disposable, so destroy disposes only the most
        // recent subscription.
        disposable = model.getAllMatches(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                // The data is stored before rendering because renderData reads the field rather
                // than taking a parameter.
                allMatchesData = it
                renderData()
            }, ErrorHandler)
    }

    override fun destroy() {
        this.disposable?.dispose()
    }

    override fun onItemClick(item: ItemViewData) {

        // Any other ItemViewData subtype falls through both checks and the click is ignored.
        if(item is ItemViewData.ContinentViewData) {
            view?.openContinent(item.item)
        } else if(item is ItemViewData.TournamentViewData) {
            view?.openTournament(item.item)
        }
    }

    private fun renderData() {
        // Nothing is rendered while no data has arrived, and the safe calls do nothing when no
        // view is attached.
        allMatchesData?.let {
            view?.showTournaments(it.tournaments)
            view?.showContinents(it.continents)
        }
    }
}
