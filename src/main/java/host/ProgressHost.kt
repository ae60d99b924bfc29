package host

import com.daldefen.android.ui.common.DelayedProgressBarView

/** A screen that shows a full-screen progress bar in place of its content. */
interface ProgressHost {
    fun showProgress()

    /** Completes the progress bar, then hides it and calls [listener]. */
    fun hideProgress(listener: DelayedProgressBarView.CompletionListener?)
}
