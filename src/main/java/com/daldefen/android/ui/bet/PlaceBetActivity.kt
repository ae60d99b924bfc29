/*
 * Hosts bet placement. On first creation it requires an operator id and an odds id in the
 * launching intent, and it throws IllegalArgumentException if either is missing.
 */
package com.daldefen.android.ui.bet

import android.os.Bundle
import app.mvp.BaseActivity

class PlaceBetActivity : BaseActivity() {

    override fun onClose(): Unit = finish()

    companion object {
        const val EXTRA_OPERATOR_ID = "EXTRA_OPERATOR_ID"
        const val EXTRA_ODDS_ID = "EXTRA_ODDS_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!allowDisplay()) {
            return
        }
        // Extras are checked only when savedInstanceState is null, so a recreated activity skips
        // this check.
        if (savedInstanceState == null) {
            val operatorId = intent.getIntExtra(EXTRA_OPERATOR_ID, -1)
            val oddsId = intent.getStringExtra(EXTRA_ODDS_ID)
            // -1 is the default passed to getIntExtra, so it marks an absent operator id.
            if (operatorId == -1) {
                throw IllegalArgumentException("Missing operator id")
            } else if (oddsId == null) {
                throw IllegalArgumentException("Missing odds id")
            }
        }
    }
}
