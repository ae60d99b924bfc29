package app.mvp

import androidx.lifecycle.Lifecycle

/**
 * A presenter follows its screen's lifecycle between [registerLifecycle] and
 * [unregisterLifecycle], holds the view from [attachView] until [onViewReady] lets it go, and
 * releases what it holds in [destroy] when the screen is gone for good.
 */
interface MvpPresenter<V : BaseView> {

    fun registerLifecycle(lifecycle: Lifecycle)

    fun unregisterLifecycle(lifecycle: Lifecycle)

    fun attachView(view: V)

    fun onViewReady()

    fun destroy()
}
