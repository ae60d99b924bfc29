/*
 * An activity base that keeps its presenter in a BaseViewModel, so a recreated activity reuses the
 * existing presenter and createPresenter runs only when the view model has none. The presenter is
 * registered with the lifecycle in onCreate, attached to the view in onStart, sent onViewReady in
 * onStop and unregistered in onDestroy. Errors, info and warnings appear as toasts, and the other
 * view callbacks do nothing.
 */
package app.mvp

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.daldefen.android.ui.common.DelayedProgressBarView

abstract class BaseActivity2<V : BaseView, P : MvpPresenter<V>> : BaseActivity(), BaseView {

    var presenter: P? = null
        private set

    override fun showError(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    override fun showInfo(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When allowDisplay() is false no presenter is obtained, so presenter stays null and every
        // later presenter?. call is skipped.
        if (!allowDisplay()) return
        val viewModel = ViewModelProvider(this).get(BaseViewModel::class.java) as BaseViewModel<V, P>
        // The view model outlives configuration changes, so after a rotation it already holds a
        // presenter and createPresenter is not called again.
        if (viewModel.presenter == null) {
            viewModel.presenter = createPresenter()
        }
        presenter = viewModel.presenter
        presenter?.registerLifecycle(lifecycle)
    }

    override fun showWarning(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    override fun showProgress() {

    }

    override fun showRetry() {

    }

    override fun showLoading() {
    }

    override fun hideProgress() {
    }

    override fun showEmpty() {
    }

    override fun finishProgress(delayedProgress: DelayedProgressBarView.CompletionListener?) {
    }

    override fun showOffline() {

    }

    override fun clearError() {

    }

    abstract fun createPresenter(): P

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unregisterLifecycle(lifecycle)
    }

    override fun onStart() {
        super.onStart()
        presenter?.attachView(this as V)
    }

    override fun onStop() {
        super.onStop()
        presenter?.onViewReady()
    }
}
