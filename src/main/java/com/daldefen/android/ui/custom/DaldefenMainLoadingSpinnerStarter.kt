/*
 * Starts the ImageView's background AnimationDrawable when it isn't already running; any
 * background that is not an AnimationDrawable makes the cast throw.
 */
package com.daldefen.android.ui.custom

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

internal class DaldefenMainLoadingSpinnerStarter(private val spinner: ImageView) : Runnable {
    override fun run() {
        val frameAnimation = spinner.background as AnimationDrawable
        if (!frameAnimation.isRunning) {
            frameAnimation.start()
        }
    }
}
