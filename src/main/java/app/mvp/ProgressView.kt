package app.mvp

import com.firebase.ui.auth.IdpResponse

/** The sign-in screen. */
interface ProgressView : BaseView {

    /** Opens the sign-in provider's screen. */
    fun showProgressStart()

    /** A new user: the sign-up form. */
    fun showProgressStop()

    /** Signed in, or sign-in cancelled: the screen closes. */
    fun showProgressDone()
}

interface TabView : MvpPresenter<ProgressView> {

    /** Sign-in cancelled or failed. */
    fun showTabs()

    /** Signs in to the backend with the provider's answer. */
    fun showTabContent(idpResponse: IdpResponse)
}
