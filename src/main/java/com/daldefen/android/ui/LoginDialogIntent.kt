/*
 * A function object that turns an Activity into the login-prompt intent with its default message.
 */
package com.daldefen.android.ui

import android.app.Activity
import android.content.Intent

object LoginDialogIntent : (Activity) -> Intent {
    override fun invoke(activity: Activity): Intent {
        return LoginDialogActivity.createIntent(activity)
    }
}
