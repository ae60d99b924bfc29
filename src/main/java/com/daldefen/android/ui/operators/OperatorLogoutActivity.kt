/*
 * Opens the operator logout screen. On a fresh start it reads the Operator extra and adds the
 * logout fragment over android.R.id.content, while after a recreation it adds nothing and leaves
 * the restored fragment in place. Nothing is shown when allowDisplay refuses.
 */
package com.daldefen.android.ui.operators

import android.os.Bundle
import app.betting.model.Operator
import app.mvp.BaseActivity
import app.operators2.OperatorLogoutFragment

class OperatorLogoutActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (allowDisplay().not()) {
            return
        }
        if (savedInstanceState == null) {
            val operator = intent.getSerializableExtra("EXTRA_OPERATOR") as Operator
            val fragment= OperatorLogoutFragment.FACTORY.newInstance(operator)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .commit()
        }
    }
}
