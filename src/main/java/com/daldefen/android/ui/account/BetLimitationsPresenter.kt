/*
 * Keeps the bet limit settings edited on the account screen and loads them through BetLimitsLoader
 * on resume when none are held. It writes user edits into the held object and sends saves back
 * through the loader. limitSettings is the shared state: view callbacks change its fields, loads
 * and saves replace it, and bindLimits pushes it to the view. inProgress keeps loadLimits and
 * saveLimits from starting a second save while one runs; both store their subscription in
 * saveDisposable.
 */
package com.daldefen.android.ui.account

import account.edit.BetLimitationsViewData
import account.edit.BetLimitsLoader
import app.common.types.SettingsPeriod
import app.mvp.AccountView
import app.mvp.ProfileView
import app.util2.DateFormatter
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import logging.Logger
import app.App
import io.reactivex.schedulers.Schedulers

class BetLimitationsPresenter(private val limitsModel: BetLimitsLoader) :
    BasePresenter<AccountView>(), ProfileView {

    /**
     * Changes the held object in place; the view is only refreshed on the next bindLimits. Does
     * nothing while nothing is held.
     */
    override fun onPeriodSelected(selectedIndex: SettingsPeriod) {
        limitSettings?.periodSelected = selectedIndex
    }

    /**
     * Null until a load succeeds or loadLimits assigns defaults.
     */
    private var limitSettings: BetLimitationsViewData? = null

    private var loadDisposable: Disposable? = null

    private var saveDisposable: Disposable? = null

    /**
     * Set when a save starts and cleared in its success and error callbacks.
     */
    private var inProgress = false

    /**
     * Stores the raw text unchecked; saveLimits validates it.
     */
    override fun onAmountChanged(limitAmount: String) {
        limitSettings?.limitAmount = limitAmount
    }

    /**
     * The only rule checked is that the amount parses as an Int; on failure the error is shown on
     * the amount field and false is returned.
     */
    private fun validateLimit(g: BetLimitationsViewData): Boolean {
        var ok = true

        if (!isNumeric(g.limitAmount)) {
            view?.showAmountError(App.context().getString(R.string.settings_invalid_bet_amount_label))
            ok = false
        }
        return ok
    }

    /**
     * Any parse exception means false, for example "250" gives true, while "2.5", "" or a value
     * beyond Int range give false.
     */
    private fun isNumeric(text: String): Boolean {
        return try {
            text.toInt()
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun currentTimestamp(): String {
        return DateFormatter.formatDateTimeUtc(System.currentTimeMillis())
    }

    /**
     * Sends the periods with the current selection, the amount and the whole object, then calls
     * showRetry. Does nothing while limitSettings is null.
     */
    private fun bindLimits() {
        if (limitSettings != null) {
            view?.showLimitPeriods(limitSettings!!.periods, limitSettings!!.periodSelected)
            view?.showLimitAmount(limitSettings!!.limitAmount)
            view?.showBetLimits(limitSettings!!)
            view?.showRetry()
        }
    }

    /**
     * Disposes both subscriptions so no callback reaches the view after destroy.
     */
    override fun destroy() {
        loadDisposable?.dispose()
        saveDisposable?.dispose()
    }

    override fun loadLimits() {
        // Stores the default limits and shows them once they are saved
        val defaults =
                BetLimitationsViewData(
                    "0",
                    "0",
                    SettingsPeriod.WEEK,
                    SettingsPeriod.all,
                    "2018-01-01 00:00:00"
                )
        // Assigned before the save finishes, so a later onResume binds these defaults even if the
        // save fails.
        limitSettings = defaults

        // If a save is already running, the defaults still replace the held settings but no new
        // save starts.
        if (!inProgress) {
            inProgress = true
            // No subscribeOn here, so the save runs on whatever scheduler the loader's Single
            // uses. On success the held settings are rebuilt from the defaults' fields and bound.
            saveDisposable =
                    limitsModel
                            .saveBetLimitations(defaults)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { details ->
                                        limitSettings =
                                                BetLimitationsViewData(
                                                    defaults.amountRemaining,
                                                    defaults.limitAmount,
                                                    defaults.periodSelected,
                                                    SettingsPeriod.all,
                                                    defaults.limitDate
                                                )
                                        bindLimits()
                                        inProgress = false
                                    },
                                    { e ->
                                        Logger.d(e)
                                        // Cleared on failure as well, so later saves are not
                                        // blocked.
                                        inProgress = false
                                    }
                            )
        }
    }

    override fun onPause() {
        super.onPause()

        // Only the load is cancelled on pause; a running save keeps going and binds when it
        // completes.
        loadDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Held values are reused across resumes, and the loader is queried only when nothing is
        // held yet.
        if (limitSettings != null) {
            bindLimits()
        } else {
            loadDisposable = limitsModel.loadBetLimitations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        limitSettings = it
                        bindLimits()
                    },
                    {
                        Logger.d(it)
                        // limitSettings stays null after a failed load, so the next onResume tries
                        // again.
                        view?.showInfo("Something went wrong, please try again")
                    }
                )
        }
    }

    override fun saveLimits() {
        val g = limitSettings
        // Does nothing when nothing is held, shows the amount error when validation fails, and
        // silently ignores the call while another save runs.
        if (g != null) {
            if (validateLimit(g)) {
                if (!inProgress) {
                    inProgress = true
                    // The request carries the amount, the selected period, the full period list
                    // and the current UTC time as limitDate; amountRemaining and currency are left
                    // to the constructor defaults.
                    saveDisposable =
                            limitsModel.saveBetLimitations(
                                BetLimitationsViewData(
                                    limitAmount = g.limitAmount,
                                    periodSelected = g.periodSelected,
                                    periods = SettingsPeriod.all,
                                    limitDate = currentTimestamp()
                                )
                            ).map {
                                        // The map step runs before observeOn, so the new settings
                                        // are built and assigned on whatever thread the save emits
                                        // on; only the binding below runs on the main thread.
                                        val limitAmount = it.settings.limitAmount
                                        val period = SettingsPeriod.parseName(it.settings.limitPeriod)
                                        val periods = SettingsPeriod.all
                                        val limitDate = it.settings.limitDate
                                        // The remaining amount comes from the loader's local bets
                                        // total, not from the save response.
                                        val amountRemaining = limitsModel.calculateBetsTotal().toString()
                                        val currency = it.settings.currency
                                        limitSettings =
                                                BetLimitationsViewData(
                                                    amountRemaining,
                                                    limitAmount,
                                                    period,
                                                    periods,
                                                    limitDate,
                                                    currency
                                                )
                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            {
                                                bindLimits()
                                                inProgress = false
                                            },
                                            { e ->
                                                Logger.d(e)
                                                // The held settings keep the user's edits after a
                                                // failure, so saving again resends them.
                                                view?.showInfo("Something went wrong, please try again")
                                                inProgress = false
                                            }
                                    )
                }
            }
        }
    }
}
