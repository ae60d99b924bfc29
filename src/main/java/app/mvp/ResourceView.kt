package app.mvp

/** The responsible-gambling screen: the helpline of the user's country and its minimum age. */
interface ResourceView : BaseView {

    fun showResource(
        resource: String? = null,
        number: String? = null,
        website: String? = null,
        email: String? = null,
        logo: String? = null
    )

    fun setMinimumAge(minimumAge: Int?)

    fun onRefresh()

    fun onLoginVerified() {}
}

interface LoadingView : MvpPresenter<ResourceView> {

    fun verifyLogin()

    fun onBetLimitationsClicked()
}
