package app.listing

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Tells vertical swipes on a view apart: a swipe up is state [SWIPE_UP] (2), a swipe down
 * [SWIPE_DOWN] (1). Subclasses act on them in [onStateChanged].
 */
open class SwipeListener(context: Context) : View.OnTouchListener {

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val start = e1 ?: return false
            val dy = e2.y - start.y
            if (abs(dy) < MIN_DISTANCE || abs(dy) < abs(e2.x - start.x)) return false
            onStateChanged(if (dy < 0) SWIPE_UP else SWIPE_DOWN)
            return true
        }
    })

    open fun onStateChanged(state: Int) {}

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)

    companion object {
        const val SWIPE_DOWN = 1
        const val SWIPE_UP = 2
        private const val MIN_DISTANCE = 100
    }
}
