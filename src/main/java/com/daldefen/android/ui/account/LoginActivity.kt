package com.daldefen.android.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.firebase.ui.auth.AuthUI
import com.daldefen.android.R
import core.AccountEvent
import core.App
import helpers.hasFragment
import k1.e_2
import app.mvp.BaseActivity2
import app.mvp.ProgressView
import app.mvp.TabView
import navigation.ActivityNavigator

class LoginActivity : BaseActivity2<ProgressView, TabView>(), ProgressView {

    companion object {
        private var RC_SIGN_IN: Int = 1000
    }

    private var signInSubscription: fb.c_2? = null

    override fun navigateUp() {
        if (fragmentNavigator.hasBackStack()) {
            super.onBackPressed()
        } else {
            try {
                ActivityNavigator.goBack(fragmentNavigator)
            } catch (e: Exception) {
                super.onBackPressed()
            }
        }
    }

    override fun createPresenter(): TabView = LoginPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {

            when (resultCode) {
                Activity.RESULT_OK -> {

                    val response = e_2.g(data)
                    if (response == null) {

                        fd.a_2.a("Login was successful but missing IdpResponse")
                        presenter?.showTabs()
                        return
                    }

                    presenter?.showTabContent(response)

                }

                else -> {
                    // Sign-in cancelled or failed
                    presenter?.showTabs()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!allowDisplay()) {
            return
        }

        setContentView(R.layout.activity_login)

        signInSubscription = App.AppInstance.observeEvents(AccountEvent::class)
            .subscribeOn(eb.a_2.a())
            .subscribe(object : hb.f_2<AccountEvent> {
                override fun d(event: AccountEvent) {
                    when (event) {
                        is AccountEvent.AccountLoggedInEvent -> {
                            if (hasFragment(this@LoginActivity, event.authState.state::class.java)) {
                                supportFragmentManager.X0()
                            }
                        }
                    }
                }
            })

    }

    override fun onDestroy() {
        super.onDestroy()
        signInSubscription?.dispose()
    }

    override fun showProgressStart() {
        val providers = arrayListOf(
            AuthUI.IdpConfig.c_2().build(),
            AuthUI.IdpConfig.d_3().build()
        )

        startActivityForResult(
            AuthUI.getInstance().createSignInIntentBuilder()
                .setTheme(R.style.FirebaseTheme)
                .setAvailableProviders(providers)
                .build(),
            RC_SIGN_IN
        )
    }

    override fun showProgressStop() {
        val registered = hasFragment(this, EditAccountFragment::class.java)
        if (!registered) {
            val fragment = EditAccountFragment.newInstance(AccountScreen.SIGN_UP)
            val tag = fragment::class.java.name
            supportFragmentManager.beginTransaction().t(R.id.main_container, fragment, tag).j()
        }
    }

    override fun showProgressDone() {
        finish()
    }
}
