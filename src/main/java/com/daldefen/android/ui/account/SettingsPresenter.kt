/*
 * Keeps the settings being edited for SettingsFragment. On resume it loads them once from
 * SettingsInteractor on the io scheduler and caches them. It pushes them to the view through
 * updateView, and later resumes reuse the cache. The view's setters change the cached object in
 * place. saveSettings checks the bet amount and sends the whole object to the interactor, with a
 * flag that stops saves from overlapping.
 */
package com.daldefen.android.ui.account

import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import app.App
import app.betting.model.PlayerDetails
import app.mvp.CouponView
import app.mvp.SettingsView
import account.edit.SettingsInteractor
import account.edit.SettingsViewData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SettingsPresenter(private val model: SettingsInteractor) : BasePresenter<CouponView>(), SettingsView {

    /**
     * Shared error handler that only logs. A failed load leaves settings null, so the next resume
     * tries loading again.
     */
    private object LoggingErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Timber.e(error)
        }
    }

    /**
     * Null until the first load finishes; all setters and saveSettings do nothing while it is
     * null.
     */
    private var settings: SettingsViewData? = null

    private var loadSubscription: Disposable? = null
    private var saveSubscription: Disposable? = null
    private var isSaving = false

    override fun destroy() {
        if (loadSubscription != null) {
            loadSubscription?.dispose()
        }
        saveSubscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (settings != null) {
            updateView()
        } else {
            loadSubscription = model.loadSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<SettingsViewData> {
                    override fun accept(data: SettingsViewData) {
                        settings = data
                        updateView()
                    }
                }, LoggingErrorConsumer)
        }
    }

    override fun onPause() {
        super.onPause()
        // If the load has not finished by pause, settings stays null and onResume starts a new
        // load.
        loadSubscription?.dispose()
    }

    override fun onBetLimitsClicked() {
        view?.showBetLimits()
    }

    override fun saveSettings() {
        val current = settings ?: return

        // An invalid amount puts an error on the field and nothing is sent.
        if (!validateBetAmount(current)) return

        // Stops double taps from starting a second save. The flag is cleared in both the success
        // and the error callback.
        if (!isSaving) {
            isSaving = true

            view?.showProgress2()
            saveSubscription = model.saveSettings(current)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<PlayerDetails> {
                    override fun accept(playerDetails: PlayerDetails) {
                        view?.onSettingsSaved()
                        isSaving = false
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        Timber.e(error)
                        // The form stays open so the user can tap done again.
                        showError("Something went wrong, please try again")
                        isSaving = false
                    }
                })
        }
    }


    override fun setOddsFormat(position: Int) {
        settings?.oddsFormatSelectedIndex = position
    }

    override fun setDarkMode(checked: Boolean) {
        settings?.displayMode = checked
    }

    override fun setLanguage(checked: Boolean) {
        settings?.isLanguageDefault = checked
    }

    override fun setDefaultBetAmount(amount: String) {
        settings?.defaultBetAmount = amount
    }

    override fun setFavourites(checked: Boolean) {
        settings?.notificationFavourites = checked
    }

    override fun setPlacedBetsNotify(checked: Boolean) {
        settings?.notificationPlacedBets = checked
    }

    override fun setPersonalisedOffers(checked: Boolean) {
        settings?.notificationPersonalisedOffers = checked
    }

    private fun updateView() {
        Timber.d("update view")
        val current = settings
        if (current != null) {
            view?.showLanguage(current.isLanguageDefault)
            view?.showDefaultBetAmount(current.defaultBetAmount)
            view?.showOddsFormats(current.oddsFormatEntries, current.oddsFormatSelectedIndex)
            view?.showDisplayMode(current.displayMode)
            view?.setNotifyFavourite(current.notificationFavourites)
            view?.setNotifyPlacedBets(current.notificationPlacedBets)
            view?.setNotifyPersonalised(current.notificationPersonalisedOffers)
            // In SettingsFragment, showRetry makes the content visible; together with hideProgress
            // it ends the loading state that showProgress started.
            view?.showRetry()
            view?.hideProgress()
        }
    }

    private fun validateBetAmount(settingsData: SettingsViewData): Boolean {
        if (!isInteger(settingsData.defaultBetAmount)) {
            val errorMessage = App.context().getString(R.string.settings_invalid_bet_amount_label)
            view?.showBetAmountError(errorMessage)
            return false
        }
        return true
    }

    /**
     * Integer.parseInt accepts an optional sign, so "-5" and "+10" pass. It rejects "" and "2.5",
     * text with spaces, and values outside the Int range such as "3000000000".
     */
    private fun isInteger(str: String): Boolean {
        return try {
            Integer.parseInt(str)
            true
        } catch (exception: Exception) {
            false
        }
    }


}
