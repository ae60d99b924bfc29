/*
 * Drives an operator login screen. attachView fills in the logo and message, then picks a start
 * path: the BankID state, or a check for stored credentials. Logins run through
 * showCredentialsError, which stores the credentials, replaces any running login and reports the
 * result on the main thread once the progress bar finishes. Page events arrive through
 * authCallback, which maps keys to dialogs, and propertiesCallback, which forwards page properties
 * to the view. The autoLogin and bankIdPending flags, together with the state set by showOperator,
 * decide whether resumeLoginFlow logs in with the operator's stored details.
 */
package com.daldefen.android.ui.operators

import android.annotation.SuppressLint
import app.betting.JsBridge
import app.betting.ParameterChangeListener
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher
import com.google.android.gms.auth.api.credentials.Credential
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.DelayedProgressBarView
import app.App
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.betting.model.Operator
import app.mvp.BettingSlipView
import app.mvp.OperatorLoginView
import app.operators.LoginType
import app.operators2.LoginUseCase

class OperatorLoginPresenter(private val model: LoginUseCase,
                             val operator: Operator) : BasePresenter<BettingSlipView>(),
    OperatorLoginView {

    private var subscription: Disposable? = null
    /**
     * Set through setLoginEnabled; together with bankIdPending it gates the automatic login in
     * resumeLoginFlow.
     */
    private var autoLogin = false
    private var bankIdPending = false
    private var state = LoginState.INITIAL
    /**
     * These hold the last credentials passed to showCredentialsError, which the BANK_ID branch of
     * resumeLoginFlow sends again.
     */
    private var username = ""
    private var password = ""

    enum class LoginState{
        INITIAL, CONFIRMED_CREDENTIALS, BANK_ID
    }

    companion object {
        const val BANK_ID_VERIFICATION_NOTICE = "bank_id_verification_notice"
    }

    override fun onDestroy() {
        subscription?.dispose()
    }

    override fun destroy() = onDestroy()

    /**
     * Acts on the state last set through showOperator. BANK_ID clears the slip and resends the
     * saved credentials, CONFIRMED_CREDENTIALS may log in with the operator's stored details, and
     * INITIAL does nothing.
     */
    private fun resumeLoginFlow(){
        when(state){
            LoginState.BANK_ID ->{
                view?.showEmptySlip()
                showCredentialsError(username, password)
            }
            LoginState.CONFIRMED_CREDENTIALS ->{
                if (operator.autologin) {
                    view?.clearSlip()
                    val detail = operator.operatorDetail
                    // Runs only for autologin operators that have details, and only when autoLogin
                    // is off, or when it is on and bankIdPending is also set. For example,
                    // autoLogin true with bankIdPending false skips the login.
                    if ((autoLogin && bankIdPending ||
                        autoLogin.not()) && detail != null) {
                        view?.showBetPlaced(detail.username, detail.password)
                        showCredentialsError(detail.username, detail.password)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Each key and message from the page first waits for the progress bar to finish and is then
     * mapped to a dialog. Unknown keys are shown as their own text through showStake, and
     * tac_change_notice with a null message shows nothing.
     */
    private val authCallback = JsBridge(object : ParameterChangeListener {
        override fun onParameterChanged(key: String, message: String?) {
            view?.apply {
                finishProgress(object : DelayedProgressBarView.CompletionListener {
                    override fun onComplete() {
                        when(key) {
                            BANK_ID_VERIFICATION_NOTICE -> {
                                val bankIdVerificationMessage = App.context().getString(R.string.verification_bank_id, message)
                                view?.showStake(bankIdVerificationMessage, operator.imageUrl)
                            }
                            "tac_change_notice" -> message?.let { m -> view?.showBetDetails(m, operator.imageUrl, operator.name) }
                            "two_factor_auth_email" -> {
                                val twoFactorAuthEmailMessage = App.context().getString(R.string.operator_dialog_pin)
                                view?.showWarning(twoFactorAuthEmailMessage, operator.imageUrl)
                            }
                            "two_factor_auth_sms" -> {
                                val twoFactorAuthSmsMessage = App.context().getString(R.string.operator_dialog_pin_sms)
                                view?.showWarning(twoFactorAuthSmsMessage, operator.imageUrl)
                            }
                            "account_verify_email" -> {
                                val verifyPinEmailMessage = App.context().getString(R.string.operator_verify_pin_email)
                                view?.showWarning(verifyPinEmailMessage, operator.imageUrl)
                            }
                            "account_verify_sms" -> {
                                val verifyPinSMSMessage = App.context().getString(R.string.operator_verify_pin_sms)
                                view?.showWarning(verifyPinSMSMessage, operator.imageUrl)
                            }
                            else -> view?.showStake(key, operator.imageUrl)
                        }
                    }
                })
            }
        }
    })

    /**
     * Built with operator.id; showFieldError pushes values back through this same dispatcher.
     */
    private val propertiesCallback = WebViewDispatcher(object : PropertiesListener {
        override fun onProperties(properties: PropertiesWebView) {
            view?.showRetry()
            view?.showBetItem(properties)
        }
    }, operator.id)

    override fun showCredentialsError(username: String, password: String){
        view?.showEmpty()
        this.username = username
        this.password = password
        // Disposing any earlier login first means only the latest request can update the view.
        subscription?.dispose()

        // The login type comes from the operator, and both callbacks travel with the request, so
        // page events during the login reach the handlers above.
        subscription = model.login(operator, username, password, Operator.getLoginMethod(operator), authCallback, propertiesCallback)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Boolean> {

                override fun accept(success: Boolean) {
                    // The outcome is shown only once the progress bar completes, so it does not
                    // replace the loader mid-animation.
                    view?.finishProgress(object : DelayedProgressBarView.CompletionListener {
                        override fun onComplete() {
                            if (success) {
                                Logger.log("Success login to operator: $operator")
                                view?.showBetResult(operator, username, password)
                            } else {
                                Logger.log("Failed to login: ${operator.name}")
                                view?.showBetError(operator, "Could not login to ${operator.name}.")
                            }
                        }
                    })
                }
            }, Consumer<Throwable> { error ->
                Logger.error("Could not login to operator: $operator")
                // Errors skip finishProgress and show at once, with the exception message
                // appended.
                view?.showBetError(operator, "Could not login to ${operator.name}. ${error.message}")
            })
    }

    override fun setLoginEnabled(enabled: Boolean) {
        autoLogin = enabled
    }

    override fun onCredentialReceived(credential: Credential) {
        // Only credentials with no account type are used. The id must split on ": " into exactly
        // two parts, and the second becomes the username; for example "x: alice" gives alice. Any
        // other shape, or a missing password, is logged and shows the credentials error.
        if (credential.accountType == null) {
            val values = credential.id.split(": ")
            credential.password?.let { password ->
                if (values.size == 2){
                    view?.showBetPlaced(values[1], password)
                    return
                }
            }
        }
        Logger.log("Credentials failed")
        view?.showInfo(App.context().getString(R.string.error_user_credentials))
    }

    object PopupErrorHandler: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.log("failed in popup")
        }
    }

    override fun setPasswordVisible(visible: Boolean) {
        // bankIdPending follows password visibility, and resumeLoginFlow reads it.
        bankIdPending = visible
    }

    override fun showFieldError(value: String, fieldRequestCode: Int) {
        propertiesCallback.notifyCallback(value)
    }

    @SuppressLint("CheckResult")
    override fun sendPopupAnswer(message: String) {
        view?.showEmpty()

        // The message is handed to authCallback on an io thread rather than on the main thread.
        Single.create(SingleOnSubscribe<Boolean> {
            authCallback.notifyCallback(message)
            it.onSuccess(true)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> {
                view?.finishProgress(object : DelayedProgressBarView.CompletionListener {
                    override fun onComplete() {
                        Logger.log("progress finished in popup")
                    }
                })
                Logger.log("success in popup")
            }, PopupErrorHandler)
    }

    override fun showOperator(state: LoginState) {
        this.state = state
        resumeLoginFlow()
    }

    override fun attachView(view: BettingSlipView) {
        super.attachView(view)
        // The logo, the login message and whether confirm is enabled are set before a start path
        // is chosen.
        this.view?.showMessage(operator.imageUrl)

        this.view?.showTotal(App.context().getString(R.string.operator_login_message, operator.name))
        this.view?.setConfirmEnabled(operator.emailLogin)
        // BankID operators go straight to the BANK_ID state, which logs in with the saved username
        // and password. Other operators with a saved username and a non-empty password get
        // showOddsChange and stop there; otherwise showLoading3 runs.
        if (Operator.getLoginMethod(operator) == LoginType.BANKID){
            showOperator(LoginState.BANK_ID)
        }
        else {
            operator.operatorDetail?.let { detail ->
                if (!detail.password.isNullOrEmpty() && detail.username.isNotEmpty()) {
                    this.view?.showOddsChange(operator.name)
                    return
                }
            }
            this.view?.showLoading3()
        }
    }

}
