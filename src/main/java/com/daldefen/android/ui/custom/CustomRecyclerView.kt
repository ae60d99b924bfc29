/*
 * RecyclerView that reports each touch event reaching onTouchEvent to one listener, set by
 * setCallback, which replaces any earlier one.
 */
package com.daldefen.android.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var touchListener: TouchListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The listener only observes; super still decides the returned result.
        touchListener?.onTouch(event)
        return super.onTouchEvent(event)
    }

    fun setCallback(callback: TouchListener) {
        touchListener = callback
    }

    interface TouchListener {
        fun onTouch(event: MotionEvent)
    }
}
