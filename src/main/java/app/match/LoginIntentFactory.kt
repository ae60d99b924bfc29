/*
 * Wraps login-dialog intent creation as a function object that callers invoke with the originating
 * activity.
 */
package app.match

import android.app.Activity
import android.content.Intent
import com.daldefen.android.ui.LoginDialogActivity

object LoginIntentFactory : (Activity) -> Intent {

    override fun invoke(origin: Activity): Intent {
        return LoginDialogActivity.createIntent(origin)
    }
}
