/*
 * Custom view that inflates the planet layout and starts the AnimationDrawable set as its image's
 * background.
 */
package com.daldefen.android.ui.wizard

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.daldefen.android.R

class WizardPlanetAnimation(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        inflate(context, R.layout.wizard_planet_view, this)
        val spinner = findViewById<ImageView>(R.id.planet_animation)

        // Starting is posted so that it runs once the view is attached, and the isRunning check
        // avoids restarting a running animation.
        spinner.post {
            val planetAnimation = spinner.background as AnimationDrawable
            if(!planetAnimation.isRunning) {
                planetAnimation.start()
            }
        }
    }
}
