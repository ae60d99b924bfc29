/*
 * Shows a prompt asking the user to log in. The text comes from the EXTRA_MESSAGE extra or, when
 * that is absent, from the please_login string filled with appName. Cancel simply finishes. OK
 * posts an AccountEvent.ActivityRequest that builds a LoginActivity intent from the context it is
 * given, then finishes. createIntent builds the launching intent.
 */
package com.daldefen.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.AccountEvent
import app.App
import app.appName
import app.mvp.BaseActivity
import com.daldefen.android.R
import com.daldefen.android.ui.account.LoginActivity

class LoginDialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.login_dialog_activity)

        // When allowDisplay() returns false, the layout stays on screen but no text or button
        // listeners are set.
        if (!allowDisplay()) {
            return
        }

        val buttonCancel = findViewById<Button>(R.id.button_cancel)
        val textMessage = findViewById<Button>(R.id.button_ok)
        val textInformation = findViewById<TextView>(R.id.text_information)

        textInformation.text = intent.getStringExtra(EXTRA_MESSAGE) ?: getString(R.string.please_login, appName)

        buttonCancel.setOnClickListener {
            finish()
        }

        textMessage.setOnClickListener {
            // start Login activity and finish
            App.postMessage(AccountEvent.ActivityRequest { Intent(it, LoginActivity::class.java) })
            finish()
        }
    }

    companion object {
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"

        /**
         * Return an Intent to start this Activity.
         *
         * @param context Context
         * @param information text show, show default text if null
         *
         * @return Start intent
         */
        fun createIntent(context: Context, information: String? = null): Intent {
            val intent = Intent(context, LoginDialogActivity::class.java)
            // A null information is stored as a null extra, which getStringExtra returns as null,
            // so the default text is shown.
            intent.putExtra(EXTRA_MESSAGE, information)
            return intent
        }
    }
}
