/*
 * Lets a caller show loading and set progress state with an optional completion listener.
 */
package app.listing

import com.daldefen.android.ui.common.DelayedProgressBarView

interface LoadingListener {
    fun showLoading()
    fun setProgressState(completionListener: DelayedProgressBarView.CompletionListener?)
}
