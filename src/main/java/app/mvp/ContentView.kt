package app.mvp

/** The operator credentials screen's presenter. */
interface ContentView : MvpPresenter<MatchDetailView> {

    /** Copies the username. */
    fun openWebLink()

    /** Copies the password. */
    fun openCredentialsLink()

    /** Reveals or masks the username. */
    fun toggleDetails()

    /** Reveals or masks the password. */
    fun toggleCredentialsPanel()

    fun changeLoginType(isBankIdLogin: Boolean)
}
