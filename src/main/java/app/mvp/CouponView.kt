package app.mvp

/** The settings screen. */
interface CouponView : BaseView {

    /** Saving has started. */
    fun showProgress2()

    fun showLanguage(checked: Boolean?)

    fun showDisplayMode(checked: Boolean?)

    fun showDefaultBetAmount(defaultBetAmount: String)

    fun showOddsFormats(entries: List<String>, selectedIndex: Int)

    fun showBetLimits()

    fun onSettingsSaved()

    fun setNotifyPlacedBets(checked: Boolean)

    fun setNotifyPersonalised(checked: Boolean)

    fun setNotifyFavourite(checked: Boolean)

    fun showBetAmountError(errorText: String)
}

interface SettingsView : MvpPresenter<CouponView> {

    fun setOddsFormat(position: Int)

    fun setDarkMode(checked: Boolean)

    fun setLanguage(checked: Boolean)

    fun setDefaultBetAmount(amount: String)

    fun setFavourites(checked: Boolean)

    fun setPlacedBetsNotify(checked: Boolean)

    fun setPersonalisedOffers(checked: Boolean)

    fun onBetLimitsClicked()

    fun saveSettings()
}
