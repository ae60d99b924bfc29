package com.daldefen.android.ui

import android.app.Activity
import android.content.Intent
import com.daldefen.android.ui.account.LoginActivity

object LoginActivityIntent : (Activity) -> Intent {
    override fun invoke(activity: Activity): Intent {
        return Intent(activity, LoginActivity::class.java)
    }
}
