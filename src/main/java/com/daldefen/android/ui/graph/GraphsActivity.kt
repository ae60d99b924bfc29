/*
 * Shows the graphs fragment full-screen and closes itself when the device returns to portrait
 * after having been in landscape. The landscape flag is read from saved state in onCreate, set by
 * the orientation listener and written back in onSaveInstanceState, so it survives when a rotation
 * recreates the activity. The listener is enabled in onCreate and onResume and disabled in
 * onPause.
 */
package com.daldefen.android.ui.graph

import android.content.res.Configuration
import android.os.Bundle
import app.charts.GraphsFragment
import app.listing.ScreenOrientationListener
import app.mvp.BaseActivity

class GraphsActivity : BaseActivity() {
    /**
     * True once landscape has been seen; portrait only closes the screen after that.
     */
    private var landscape = false
    private lateinit var orientationListener: ScreenOrientationListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        landscape = savedInstanceState?.getBoolean(EXTRA_LANDSCAPE_KEY, false) ?: false
        if (!allowDisplay()) return
        // Closes the screen once it is turned back to portrait after having been in landscape
        orientationListener = object : ScreenOrientationListener(this@GraphsActivity) {
            override fun onRotationChanged(orientation: Int) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT && landscape) {
                    finish()
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    landscape = true
                }
            }
        }
        orientationListener.enable()
        // Only the first creation adds the fragment, because on recreation the fragment manager
        // restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = GraphsFragment()
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit()
        }
    }

    override fun onPause() {
        super.onPause()
        orientationListener.disable()
    }

    override fun onResume() {
        super.onResume()
        orientationListener.enable()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_LANDSCAPE_KEY, landscape)
    }

    companion object {
        private const val EXTRA_LANDSCAPE_KEY = "EXTRA_LANDSCAPE"
    }
}
