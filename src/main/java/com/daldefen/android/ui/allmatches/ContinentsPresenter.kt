/*
 * Fetches the continent rows from the repository when a view attaches and shows them through
 * showItems. The source is converted with toObservable, subscribed on the io scheduler and
 * observed on the Android main thread. Each emission is first stored and then rendered. The
 * subscription is disposed in destroy, and errors are only logged under a continents-specific
 * message.
 */
package com.daldefen.android.ui.allmatches

import app.allmatches.ContinentsRepository
import logging.Logger
import app.mvp.SectionListView
import app.mvp.SimpleRowView
import com.daldefen.android.ui.common.GroupBasePresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ContinentsPresenter(private val model: ContinentsRepository) :
        GroupBasePresenter<SimpleRowView>(), SectionListView {

    /**
     * Errors only reach the log, so a failed load leaves the view with any rows it already shows.
     */
    object ErrorHandler: Consumer<Throwable> {

        override fun accept(t: Throwable) {
            Logger.e(t, "Failed to retrieve continents matches")
        }
    }

    private var disposable: Disposable? = null
    private var continents:List<ItemViewData>? = null

    override fun attachView(view: SimpleRowView) {
        super.attachView(view)

        // Both store and render run on the main thread because observeOn comes before subscribe,
        // and every emission replaces the stored list.
        disposable =
                model.continents
                        .toObservable()
                        .subscribeOn (Schedulers.io())
                        .observeOn (AndroidSchedulers.mainThread())
                        .subscribe({
                            storeContinents(it)
                            renderContinents()
                        }, ErrorHandler)
    }

    override fun destroy() {
        this.disposable?.dispose()
    }

    private fun renderContinents() {

        // The safe calls skip rendering when no list is stored yet or no view is attached.
        continents?.let { view?.showItems(it) }
    }

    private fun storeContinents(continents:List<ItemViewData>) {

        this.continents = continents
        System.currentTimeMillis()
    }
}
