/*
 * Runs a single deposit or withdrawal for one operator through OperatorDepositWithdrawalRepository
 * and passes web view properties to the view as they arrive. updateView is the only place a
 * transaction starts, and it runs on onResume and on each setStatus. A deposit starts at once,
 * while a withdrawal waits for status to reach CONFIRMED_CREDENTIALS. Status goes from INITIAL
 * (the view picks a verification method), through ASK_CREDENTIALS while a prompt is shown, to
 * CONFIRMED_CREDENTIALS or FAILED_CREDENTIALS. Once operatorSubscription is set, no further
 * transaction starts.
 */
package com.daldefen.android.ui.operators

import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher
import app.App
import app.mvp.DepositView
import app.mvp.NavigationView2
import app.operators2.OperatorDepositWithdrawalRepository
import com.daldefen.android.R
import app.betting.model.Operator
import com.daldefen.android.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

class OperatorDepositWithdrawalPresenter(
    private val model: OperatorDepositWithdrawalRepository,
    private val operator: Operator,
    private val action: TransactionType
) : BasePresenter<NavigationView2>(), DepositView {

    private var operatorSubscription: Disposable? = null
    private var status: Status = Status.INITIAL
    /**
     * Each properties event for this operator's id first hides the loading logo through showRetry,
     * then shows the web view item; submitResult feeds web results back through this dispatcher.
     */
    private val propertiesLoader: WebViewDispatcher = WebViewDispatcher(object: PropertiesListener {
        override fun onProperties(propertiesWebView: PropertiesWebView) {
            view?.run {
                showRetry()
                showItem(propertiesWebView)
            }
        }
    }, operator.id)

    private fun updateView() {
        Timber.d("updateView")

        // A non-null subscription means the transaction has already started, and it is never reset
        // to null. Later resumes or status changes therefore do nothing.
        if (operatorSubscription != null) {
            return
        }

        when (action) {
            TransactionType.DEPOSIT -> {
                view?.showProgress()

                operatorSubscription = model.deposit(operator, propertiesLoader)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }) { error ->
                        view?.let {
                            // The error's own message is preferred; the generic deposit error is
                            // used when it has none.
                            val message = error.message ?: App.context().getString(R.string.error_deposit)
                            it.showInfo(message)
                        }
                    }
            }
            TransactionType.WITHDRAWAL -> {
                when (status) {
                    Status.CONFIRMED_CREDENTIALS -> {
                        Timber.d("updateView action: withdraw")
                        view?.showProgress()

                        operatorSubscription = model.withdraw(operator, propertiesLoader)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }) { error ->
                                Timber.e(error)
                                view?.run {
                                    showInfo(App.context().getString(R.string.error_withdraw))
                                }
                            }
                    }
                    // On the first withdrawal pass the view picks a verification method and
                    // reports it through startVerification.
                    Status.INITIAL -> {
                        view?.finishScreen()
                    }
                    // A resume while the prompt is up must not start verification a second time.
                    Status.ASK_CREDENTIALS -> {
                        // No op
                    }
                    else -> {
                        // Only FAILED_CREDENTIALS reaches this branch; the activity's showInfo
                        // already closes the screen before dismissDialog runs.
                        view?.showInfo(App.context().getString(R.string.error_withdraw))
                        view?.dismissDialog()
                    }
                }
            }
        }
    }

    override fun destroy() {
        operatorSubscription?.dispose()
    }

    override fun setStatus(status: Status) {
        this.status = status

        Timber.d("setStatus: $status")
        updateView()
    }

    override fun submitResult(result: String) {
        propertiesLoader.notifyCallback(result)
    }

    override fun startVerification(verificationType: VerificationType) {
        when (verificationType) {
            VerificationType.BIOMETRIC -> {
                // Status is assigned directly rather than through setStatus, so updateView does
                // not run while the prompt is shown.
                status = Status.ASK_CREDENTIALS
                view?.showLink(App.context().getString(R.string.biometric_login_label))
            }
            VerificationType.PIN_PASSWORD -> {
                status = Status.ASK_CREDENTIALS
                view?.showLink(App.context().getString(R.string.lock_screen_password_label))
            }
            VerificationType.NONE -> {
                // Without device security the withdrawal goes ahead with no prompt; setStatus runs
                // updateView, which starts it.
                setStatus(Status.CONFIRMED_CREDENTIALS)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        Timber.d("onResume")
        updateView()
    }

    enum class Status {
        INITIAL,
        ASK_CREDENTIALS,
        CONFIRMED_CREDENTIALS,
        FAILED_CREDENTIALS
    }

    enum class VerificationType {
        NONE,
        PIN_PASSWORD,
        BIOMETRIC
    }
}
