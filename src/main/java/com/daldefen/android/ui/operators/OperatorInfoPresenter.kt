/*
 * Loads the operator list each time the screen resumes and hands the view only each operator's
 * image URL, through showTeams. The subscription is replaced on every onResume and disposed in
 * onDestroy. Failures go to ErrorLogger rather than to the view, so the view then gets no logos.
 */
package com.daldefen.android.ui.operators

import com.daldefen.android.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.mvp.PickerView
import app.mvp.TeamsView
import app.operators2.OperatorListSource

class OperatorInfoPresenter(private val model: OperatorListSource) : BasePresenter<TeamsView>(), PickerView {

    private var subscription: Disposable? = null

    override fun onDestroy() {
        subscription?.dispose()
    }

    override fun destroy() = onDestroy()

    override fun onResume() {
        super.onResume()
        // view is read when the result arrives, so a view that is no longer attached receives
        // nothing.
        subscription?.dispose()
        subscription = model
            .getOperators()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ operators ->
                view?.showTeams(operators.map { it.imageUrl })
            }, ErrorLogger)
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.error(t, "Failed to get operators")
        }
    }

}
