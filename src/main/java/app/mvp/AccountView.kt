package app.mvp

import account.edit.BetLimitationsViewData
import app.common.types.SettingsPeriod

/** The bet limits screen. */
interface AccountView : BaseView {

    fun showAmountError(errorText: String)

    fun showLimitPeriods(periods: List<SettingsPeriod>, selectedPeriod: SettingsPeriod)

    fun showLimitAmount(limitAmount: String)

    /** The limit that runs, if any: its remaining amount and countdown, with the inputs locked. */
    fun showBetLimits(betLimitationsViewData: BetLimitationsViewData)
}

interface ProfileView : MvpPresenter<AccountView> {

    fun onPeriodSelected(selectedIndex: SettingsPeriod)

    fun onAmountChanged(limitAmount: String)

    /** Resets the limit (debug button). */
    fun loadLimits()

    fun saveLimits()
}
