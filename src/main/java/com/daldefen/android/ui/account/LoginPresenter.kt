/*
 * Runs the login flow for LoginActivity. On the first resume it asks the view to start the sign-in
 * screen, and when sign-in succeeds it passes the IdpResponse to App.userManager. NEED_TO_REGISTER
 * opens the sign-up form, while LOGGED_IN, a login error or a cancelled sign-in closes the view.
 */
package com.daldefen.android.ui.account

import app.account.AuthState
import com.daldefen.android.ui.BasePresenter
import app.App
import com.firebase.ui.auth.IdpResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import app.mvp.ProgressView
import app.mvp.TabView

class LoginPresenter : BasePresenter<ProgressView>(), TabView {

    private var signInDisposable: Disposable? = null
    /**
     * Keeps the sign-in screen from being launched again when the activity resumes after that
     * screen returns.
     */
    private var isFirstResume = true

    init {
        Timber.d("init")
    }

    /**
     * Called when sign-in is cancelled, fails, or succeeds without a response.
     */
    override fun showTabs() {
        Timber.d("onFirebaseLoginCancelled")
        view?.showProgressDone()
    }

    override fun destroy() {
        Timber.d("onPresenterDestroy")
        // Drops a pending login so that its callbacks no longer reach the view.
        signInDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            view?.showProgressStart()
        }
    }

    override fun showTabContent(idpResponse: IdpResponse) {
        Timber.d("onFirebaseLogin")

        val auth = App.userManager

        // The login runs on the io scheduler and its results are delivered on the main thread. Any
        // AuthState other than NEED_TO_REGISTER or LOGGED_IN changes nothing on screen.
        signInDisposable = auth.loginWithIdpResponse(idpResponse)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<AuthState> {
                override fun accept(authState: AuthState) {
                    when {
                        authState.state == AuthState.AuthStatus.NEED_TO_REGISTER -> view?.showProgressStop()
                        authState.state == AuthState.AuthStatus.LOGGED_IN -> view?.showProgressDone()
                    }
                }
            }, object : Consumer<Throwable> {
                // Errors are logged and close the view, the same way a cancel does.
                override fun accept(error: Throwable) {
                    Timber.e(error)
                    view?.showProgressDone()
                }
            })

    }

}
