/*
 * Inflates daldefen_view_loading and posts DaldefenLoadingSpinnerStarter, so loading_animation's
 * background frame animation starts after the constructor returns.
 */
package com.daldefen.android.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.daldefen.android.R

class DaldefenMainLoading(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.daldefen_view_loading, this)
        findViewById<ImageView>(R.id.loading_animation).apply {
            post(DaldefenLoadingSpinnerStarter(this))
        }
    }
}
