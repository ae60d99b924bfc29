package com.daldefen.android.ui.account

import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import core.App
import app.betting.model.PlayerDetails
import app.mvp.CouponView
import app.mvp.SettingsView
import account.edit.SettingsInteractor
import account.edit.SettingsViewData

class SettingsPresenter(private val model: SettingsInteractor) : BasePresenter<CouponView>(), SettingsView {

    private object LoggingErrorConsumer : hb.f_2<Throwable> {
        override fun d(error: Throwable) {
            fd.a_2.d(error)
        }
    }

    private var settings: SettingsViewData? = null

    private var loadSubscription: fb.c_2? = null
    private var saveSubscription: fb.c_2? = null
    private var isSaving = false

    override fun destroy() {
        if (loadSubscription != null) {
            loadSubscription?.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        if (settings != null) {
            updateView()
        } else {
            loadSubscription = model.loadSettings()
                .t(yb.a_2.c())
                .n(eb.a_2.a())
                .r(object : hb.f_2<SettingsViewData> {
                    override fun d(data: SettingsViewData) {
                        settings = data
                        updateView()
                    }
                }, LoggingErrorConsumer)
        }
    }

    override fun onPause() {
        super.onPause()
        loadSubscription?.dispose()
    }

    override fun onBetLimitsClicked() {
        view?.showBetLimits()
    }

    override fun saveSettings() {
        val current = settings ?: return

        if (!validateBetAmount(current)) return

        if (!isSaving) {
            isSaving = true

            view?.showProgress2()
            saveSubscription = model.saveSettings(current)
                .n(eb.a_2.a())
                .r(object : hb.f_2<PlayerDetails> {
                    override fun d(playerDetails: PlayerDetails) {
                        view?.onSettingsSaved()
                        isSaving = false
                    }
                }, object : hb.f_2<Throwable> {
                    override fun d(error: Throwable) {
                        fd.a_2.d(error)
                        isSaving = false
                    }
                })
        }
    }


    override fun setOddsFormat(position: Int) {
        settings?.setOddsFormatSelectedIndex(position)
    }

    override fun setDarkMode(checked: Boolean) {
        settings?.setDisplayMode(checked)
    }

    override fun setLanguage(checked: Boolean) {
        settings?.setLanguageDefault(checked)
    }

    override fun setDefaultBetAmount(amount: String) {
        settings?.setDefaultBetAmount(amount)
    }

    override fun setFavourites(checked: Boolean) {
        settings?.setNotificationFavourites(checked)
    }

    override fun setPlacedBetsNotify(checked: Boolean) {
        settings?.setNotificationPlacedBets(checked)
    }

    override fun setPersonalisedOffers(checked: Boolean) {
        settings?.setNotificationPersonalisedOffers(checked)
    }

    private fun updateView() {
        fd.a_2.a("update view")
        val current = settings
        if (current != null) {
            view?.showLanguage(current.isLanguageDefault)
            view?.showDefaultBetAmount(current.defaultBetAmount)
            view?.showOddsFormats(current.oddsFormatEntries, current.oddsFormatSelectedIndex)
            view?.showDisplayMode(current.isDisplayMode)
            view?.setNotifyFavourite(current.isNotificationFavourites)
            view?.setNotifyPlacedBets(current.isNotificationPlacedBets)
            view?.setNotifyPersonalised(current.isNotificationPersonalisedOffers)
            view?.showRetry()
            view?.hideProgress()
        }
    }

    private fun validateBetAmount(settingsData: SettingsViewData): Boolean {
        if (!isInteger(settingsData.defaultBetAmount)) {
            val errorMessage = App.AppInstance.context().getString(R.string.settings_invalid_bet_amount_label)
            view?.showBetAmountError(errorMessage)
            return false
        }
        return true
    }

    private fun isInteger(str: String): Boolean {
        return try {
            Integer.parseInt(str)
            true
        } catch (exception: Exception) {
            false
        }
    }


}
