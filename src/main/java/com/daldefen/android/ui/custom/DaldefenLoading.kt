/*
 * Inflates view_loading and posts a starter that runs the loading_animation ImageView's background
 * frame animation once the view's message queue reaches it.
 */
package com.daldefen.android.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.daldefen.android.R

class DaldefenLoading(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_loading, this)
        // Compares two equal constants, so the spinner is always started.
        if ("brandapp" == "brandapp") {
            // The ImageView needs an AnimationDrawable background, or the posted runnable throws.
            findViewById<ImageView>(R.id.loading_animation).apply {
                post(DaldefenLoadingSpinnerStarter(this))
            }
        }
    }
}
