package com.daldefen.android.ui

import android.app.Activity
import android.content.Intent
import com.daldefen.android.ui.account.LoginActivity

object LoginActivityIntent : (Activity) -> Intent {
    override fun invoke(activity: Activity): Intent {
        return Intent(activity, LoginActivity::class.java)
    }
}

/** The sign-in screen (the drawer's Login). */
fun Activity.getLoginSimpleIntent(): Intent = LoginActivityIntent(this)

/** The "please log in" prompt, whose OK opens the sign-in screen (screens that need a user). */
fun Activity.getLoginTabbedIntent(): Intent = LoginDialogActivity.createIntent(this)
