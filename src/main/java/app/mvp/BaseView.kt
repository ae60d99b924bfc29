package app.mvp

import com.daldefen.android.ui.common.DelayedProgressBarView

/**
 * What every screen offers its presenter: progress, retry, loading, empty, offline and the
 * error, info and warning messages.
 */
interface BaseView {

    fun showProgress()

    fun hideProgress()

    fun finishProgress(delayedProgress: DelayedProgressBarView.CompletionListener?)

    fun showRetry()

    fun showLoading()

    fun showEmpty()

    fun showOffline()

    fun showError(text: String)

    fun clearError()

    fun showInfo(text: String)

    fun showWarning(text: String)
}
