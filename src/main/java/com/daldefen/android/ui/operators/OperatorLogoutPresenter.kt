/*
 * Logs the operator out once the logout screen shows: the operator script's `logout` runs through
 * the LogoutUseCase, then the "logged out" dialog shows; a failure is shown as a message and the
 * screen closes.
 */
package com.daldefen.android.ui.operators

import app.betting.model.Operator
import app.mvp.SlipPresenterView
import app.mvp.TicketView
import app.operators2.LogoutUseCase
import com.daldefen.android.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger

class OperatorLogoutPresenter(
    private val model: LogoutUseCase,
    private val operator: Operator
) : BasePresenter<TicketView>(), SlipPresenterView {

    private var subscription: Disposable? = null

    override fun onResume() {
        super.onResume()
        if (subscription != null) {
            return
        }
        view?.showProgress()
        subscription = model.logout(operator)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showRetry()
                view?.showTicket(operator)
            }, { error ->
                Logger.error(error, "Could not logout from operator: $operator")
                view?.showRetry()
                view?.showInfo("Could not logout from ${operator.name}. ${error.message}")
                view?.showTicketEmpty()
            })
    }

    override fun destroy() {
        subscription?.dispose()
    }
}
