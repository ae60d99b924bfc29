package com.daldefen.android.ui.account

import app.account.AuthState
import com.daldefen.android.ui.BasePresenter
import core.App
import k1.e_2
import app.mvp.ProgressView
import app.mvp.TabView

class LoginPresenter : BasePresenter<ProgressView>(), TabView {

    private var signInDisposable: fb.c_2? = null
    private var isFirstResume = true

    init {
        fd.a_2.a("init")
    }

    override fun showTabs() {
        fd.a_2.a("onFirebaseLoginCancelled")
        view?.showProgressDone()
    }

    override fun destroy() {
        fd.a_2.a("onPresenterDestroy")
        signInDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            view?.showProgressStart()
        }
    }

    override fun showTabContent(idpResponse: e_2) {
        fd.a_2.a("onFirebaseLogin")

        val auth = App.AppInstance.authRepository()

        signInDisposable = auth.firebaseLogin(idpResponse)
            .t(yb.a_2.c())
            .n(eb.a_2.a())
            .r(object : hb.f_2<AuthState> {
                override fun d(authState: AuthState) {
                    when {
                        authState.state == AuthState.AuthStatus.NEED_TO_REGISTER -> view?.showProgressStop()
                        authState.state == AuthState.AuthStatus.LOGGED_IN -> view?.showProgressDone()
                    }
                }
            }, object : hb.f_2<Throwable> {
                override fun d(error: Throwable) {
                    fd.a_2.d(error)
                }
            })

    }

}
