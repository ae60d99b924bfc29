/*
 * Runs the first-run wizard: on the first run it hosts a WizardFragment, and otherwise it marks
 * the wizard DONE through WizardHelper and closes.
 */
package com.daldefen.android.ui.wizard

import android.os.Bundle
import app.mvp.BaseActivity
import wizard.WizardFragment

class WizardActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!allowDisplay()) {
            return
        }

        if (WizardHelper.isFirstTime()) {
            // After recreation the fragment manager restores the existing fragment, so the
            // fragment is added only on a fresh start.
            if (savedInstanceState == null) {
                val fragment = WizardFragment()
                supportFragmentManager
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit()
            }
        } else {
            WizardHelper.getStateSubject().onNext(WizardHelper.State.DONE)
            finish()
        }
    }
}
