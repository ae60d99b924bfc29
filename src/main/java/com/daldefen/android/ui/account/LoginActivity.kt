/*
 * Hosts the sign-in flow and takes its view callbacks from LoginPresenter. On the presenter's
 * first resume, showProgressStart launches the FirebaseUI sign-in screen. Its result comes back
 * through onActivityResult and is handed to the presenter. The presenter then either calls
 * showProgressStop, which places the sign-up form in main_container, or calls showProgressDone,
 * which finishes the activity. While the activity is alive, it also listens for account events so
 * that a fragment can ask to be popped from the back stack.
 */
package com.daldefen.android.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.daldefen.android.R
import app.AccountEvent
import app.App
import app.ui.helpers.isCurrentFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber
import app.mvp.BaseActivity2
import app.mvp.ProgressView
import app.mvp.TabView
import navigation.ActivityNavigator

class LoginActivity : BaseActivity2<ProgressView, TabView>(), ProgressView {

    companion object {
        /**
         * Request code that links the sign-in intent started in showProgressStart to its result in
         * onActivityResult.
         */
        private var RC_SIGN_IN: Int = 1000
    }

    /**
     * Opened in onCreate and disposed in onDestroy; it stays null when allowDisplay stops onCreate
     * early.
     */
    private var signInSubscription: Disposable? = null

    /**
     * Pops a fragment when the back stack has entries; otherwise asks ActivityNavigator to go
     * back, and uses the default back behaviour if that throws.
     */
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

        // Results for any other request code are only passed to super.
        if (requestCode == RC_SIGN_IN) {

            when (resultCode) {
                Activity.RESULT_OK -> {

                    val response = IdpResponse.fromResultIntent(data)
                    // A successful result without an IdpResponse is treated like a cancel, and the
                    // presenter's showTabs ends by finishing this activity.
                    if (response == null) {

                        Timber.w("Login was successful but missing IdpResponse")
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
        // Returning here skips the layout and the event subscription.
        if (!allowDisplay()) {
            return
        }

        setContentView(R.layout.activity_login)

        // A close request pops the back stack only when the fragment on screen has the requester's
        // class, so a request from a fragment that is no longer on top does not pop a different
        // one.
        signInSubscription = App.observeEventsOf(AccountEvent::class)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<AccountEvent> {
                override fun accept(event: AccountEvent) {
                    when (event) {
                        is AccountEvent.FragmentCloseRequest -> {
                            if (this@LoginActivity.isCurrentFragment(event.creator()::class.java)) {
                                supportFragmentManager.popBackStack()
                            }
                        }
                        else -> {}
                    }
                }
            })

    }

    override fun onDestroy() {
        super.onDestroy()
        signInSubscription?.dispose()
    }

    /**
     * Called once by LoginPresenter on its first resume; it offers email and Google sign-in under
     * RC_SIGN_IN.
     */
    override fun showProgressStart() {
        val providers = arrayListOf(
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.GoogleBuilder().build()
        )

        startActivityForResult(
            AuthUI.getInstance().createSignInIntentBuilder()
                .setTheme(R.style.FirebaseTheme)
                .setAvailableProviders(providers)
                .build(),
            RC_SIGN_IN
        )
    }

    /**
     * Reached when login reports NEED_TO_REGISTER. The check keeps an EditAccountFragment that is
     * already showing from being replaced, and the class-name tag lets isCurrentFragment find it.
     */
    override fun showProgressStop() {
        val registered = isCurrentFragment(EditAccountFragment::class.java)
        if (!registered) {
            val fragment = EditAccountFragment.newInstance(AccountScreen.SIGN_UP)
            val tag = fragment::class.java.name
            supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment, tag).commit()
        }
    }

    /**
     * Reached after login, on a cancelled or failed sign-in, and on a login error.
     */
    override fun showProgressDone() {
        finish()
    }
}
