/*
 * Shows one operator's details and login settings on a MatchDetailView. attachView subscribes to
 * the selected operator from OperatorLookup on an IO thread, then stores it and renders it through
 * showOperator on the main thread. changeLoginType builds a new OperatorDetail with the chosen
 * login type and saves it through the model, then merges the result back into the stored operator
 * and renders again. The stored operator and the two visibility flags are shared state: the link
 * methods and changeLoginType do nothing until an operator has arrived, and every render resets
 * both flags. destroy disposes both subscriptions.
 */
package com.daldefen.android.ui.operators

import app.App
import app.mvp.ContentView
import app.mvp.MatchDetailView
import app.operators.LoginType
import app.operators.OperatorDetail
import app.operators2.OperatorLookup
import com.daldefen.android.R
import app.betting.model.Operator
import com.daldefen.android.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class OperatorCredentialsPresenter(private val model: OperatorLookup) : BasePresenter<MatchDetailView>(), ContentView {
    private var operatorSubscription: Disposable? = null
    private var loginTypeSubscription: Disposable? = null
    /**
     * Last operator received, or rebuilt after a login type change; it stays null until the first
     * emission.
     */
    private var operator: Operator? = null
    private var detailsVisible: Boolean = false
    private var credentialsVisible: Boolean = false

    private fun showOperator(operator: Operator) {
        view?.showOperatorDetails(operator.loginEnabled,
                operator.name,
                operator.imageUrl,
                operator.email,
                operator.phoneNumber,
                operator.termsLink,
                operator.responsibleLink,
                operator.responsibleText,
                operator.responsibleLogoUrl)

        // Credentials are shown only when the login method is CREDENTIALS; username and password
        // fall back to empty strings when there is no saved detail.
        if (Operator.getLoginMethod(operator) == LoginType.CREDENTIALS) {
            view?.showCredentials(operator.usernameLogin,
                    operator.operatorDetail?.username ?: "",
                    operator.operatorDetail?.password ?: "")
        } else {
            view?.hideCredentials()
        }

        //Reset view
        detailsVisible = false
        // Clearing both flags makes the next toggle call take the expand/show branch after every
        // render.
        credentialsVisible = false

        val operatorDetail = operator.operatorDetail
        // The login button is hidden when the operator has no BankID login. Otherwise it is
        // enabled when no detail is saved, or when the saved detail's type is BANKID. For example,
        // bankIdLogin true with a saved CREDENTIALS detail gives a disabled button.
        when {
            !operator.bankIdLogin -> {
                view?.hideLoginButton()
            }
            operatorDetail != null -> {
                view?.setLoginButtonEnabled(operatorDetail.loginType == LoginType.BANKID)
            }
            else -> {
                view?.setLoginButtonEnabled(true)
            }
        }
    }

    override fun destroy() {
        operatorSubscription?.dispose()
        loginTypeSubscription?.dispose()
    }

    override fun openCredentialsLink() {
        operator?.let {
            it.operatorDetail?.password?.let { password ->
                view?.openLink(password)
            }
        }
    }

    override fun toggleDetails() {
        if (!detailsVisible) {
            view?.expandDetails()
        } else {
            view?.collapseDetails()
        }

        // The flag flips only after the view call, so it always records the state that was just
        // requested.
        detailsVisible = !detailsVisible
    }

    override fun toggleCredentialsPanel() {
        if (!credentialsVisible) {
            view?.showCredentialsPanel()
        } else {
            view?.hideCredentialsPanel()
        }

        credentialsVisible = !credentialsVisible
    }

    override fun attachView(view: MatchDetailView) {
        super.attachView(view)

        // Loading runs on the IO scheduler and results arrive on the main thread, so all view
        // calls happen on the UI thread. A null operator and an error both end in the same info
        // message, and the previous operator is kept.
        operatorSubscription = model.getSelectedOperator()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ operator ->
                    if (operator != null) {
                        this@OperatorCredentialsPresenter.operator = operator
                        showOperator(operator)
                    } else {
                        view.showInfo("Failed to get operator details")
                    }
                }, { error ->
                    Timber.e(error, "Failed to get selected operator")
                    view.showInfo("Failed to get operator details")
                })
    }

    override fun openWebLink() {
        operator?.let {
            it.operatorDetail?.username?.let { username ->
                view?.openUsernameLink(username)
            }
        }
    }

    override fun changeLoginType(isBankIdLogin: Boolean) {
        operator?.let { op ->
            val operatorDetail = op.operatorDetail
            // true maps to BANKID and false to CREDENTIALS. Username, password and loggedIn are
            // carried over from the current detail, with empty strings and false when there is
            // none.
            val loginType = if (isBankIdLogin) LoginType.BANKID else LoginType.CREDENTIALS
            val detail = OperatorDetail(
                    op.id,
                    operatorDetail?.username ?: "",
                    operatorDetail?.password ?: "",
                    operatorDetail?.loggedIn ?: false,
                    loginType
            )

            // On success, the returned detail is merged into the stored operator and the whole
            // view is re-rendered, which also resets both toggle flags.
            loginTypeSubscription = model.loadOperatorDetail(detail)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // operator is read again when the result arrives, so the merge uses
                        // whatever operator is stored at that moment.
                        operator = Operator.withOperatorDetail(operator as Operator, it)
                        view?.showError("Login type changed!")
                        showOperator(operator as Operator)
                    }, { error ->
                        Timber.e(error, "Failed to change loginType on operatorDetail")
                        // A failed save leaves the stored operator unchanged and only shows a
                        // message.
                        view?.showInfo(App.context().getString(R.string.favourites_search_error))
                    })
        }
    }
}
