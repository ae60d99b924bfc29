/*
 * Inflates warning_view_animation and posts DaldefenLoadingSpinnerStarter for warning_animation,
 * so its background frame animation starts from the message queue, not inside the constructor.
 */
package com.daldefen.android.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.daldefen.android.R

class WarningLoading(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.warning_view_animation, this)
        findViewById<ImageView>(R.id.warning_animation).apply {
            post(DaldefenLoadingSpinnerStarter(this))
        }
    }
}
