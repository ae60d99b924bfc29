/*
 * Shows a progress bar that a background thread fills in steps, posting each new value to the main
 * thread. Each animateTo run takes a new generation number, and a loop stops as soon as that
 * number changes. animateTo moves at a slow pace, while animateThen switches to a fast pace of 10
 * every 50 ms and waits on another thread for 100 before calling back on the main thread.
 * Attaching the view again restarts an unfinished animation from its current progress.
 */
package com.daldefen.android.ui.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.daldefen.android.R

class DelayedProgressBarView(context: Context, attrs: AttributeSet?) :
        LinearLayout(context, attrs, 0) {

    interface CompletionListener {
        fun onComplete()
    }

    // Speeds up the running animation and notifies the listener once it has reached 100
    fun animateThen(listener: CompletionListener?) {
        step = 10
        interval = 50
        // A detach at the slow pace stopped the loop, so the run is restarted here from the
        // current progress; otherwise the wait below could not reach 100.
        if (!isAttachedToWindow && animating) animateTo(progress)
        Thread(Runnable {

            // Polls every 200 ms, and this thread ends only once progress reaches 100.
            while (progress < 100) {
                try {
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            Handler(Looper.getMainLooper()).post { listener?.onComplete() }

        }).start()
    }

    fun animateTo(startProgress: Int = 0) {

        progress = startProgress
        animating = true
        val run = ++generation

        Thread(Runnable {

            while (progress < 100 && run == generation) {
                // At the slow pace progress holds at 80: starting from 0 it gains 1 every 200 ms
                // and stalls after about 16 s, until animateThen raises step.
                if (progress >= 80 && step == 1) {
                    // NOOP
                } else {
                    progress += step * 1
                }

                Handler(Looper.getMainLooper()).post { progressBar.progress = progress }
                try {
                    Thread.sleep(interval)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            // animating is cleared only on reaching 100, so a stopped run stays marked for restart
            // on attach.
            if (progress >= 100) animating = false
        }).start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (animating && progress < 100) animateTo(progress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only a slow run is stopped on detach; a fast run keeps going to 100.
        if (step == 1) generation++
    }

    private var progressBar: ProgressBar

    private var progress = 0
    private var step = 1
    private var interval: Long = 200
    /**
     * Read by the background loops to tell whether their run is still the current one.
     */
    @Volatile private var generation = 0
    @Volatile private var animating = false

    init {
        inflate(context, R.layout.common_delayed_progress_bar_layout, this)
        progressBar = findViewById(R.id.progress_bar)
    }
}
