/*
 * Custom view that inflates the secure layout and plays the frame animation held as its image's
 * background.
 */
package com.daldefen.android.ui.wizard

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.daldefen.android.R

class WizardSecureAnimation(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        inflate(context, R.layout.secure_animation, this)
        val spinner = findViewById<ImageView>(R.id.secure_animation)

        // The start is deferred by posting to the view, and it is skipped if the drawable is
        // already running.
        spinner.post {
            val planetAnimation = spinner.background as AnimationDrawable
            if(!planetAnimation.isRunning) {
                planetAnimation.start()
            }
        }
    }
}
