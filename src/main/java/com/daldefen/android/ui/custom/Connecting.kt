/*
 * Inflates connecting_view into this frame and posts a runnable that starts the frame animation
 * set as the connecting_view ImageView's background, so it begins after the constructor returns.
 */
package com.daldefen.android.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.daldefen.android.R

class Connecting(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.connecting_view, this)
        findViewById<ImageView>(R.id.connecting_view).apply {
            post(DaldefenLoadingSpinnerStarter(this))
        }
    }
}
