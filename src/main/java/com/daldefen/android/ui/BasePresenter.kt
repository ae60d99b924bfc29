/*
 * Base for MVP presenters that also observe an Android lifecycle. registerLifecycle adds the
 * presenter as an observer, so the annotated no-op hooks run from ON_CREATE to ON_PAUSE, and
 * subclasses override the ones they need. attachView stores the view. The protected helpers reach
 * the view only through safe calls, so they do nothing while no view is set.
 */
package com.daldefen.android.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.BaseView
import app.mvp.MvpPresenter

abstract class BasePresenter<View : BaseView> : MvpPresenter<View>, LifecycleObserver {
    open var view: View? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    /**
     * None of the lifecycle hooks fire until this is called. Pair it with unregisterLifecycle to
     * stop them.
     */
    override fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun unregisterLifecycle(lifecycle: Lifecycle) {
        lifecycle.removeObserver(this)
    }

    override fun attachView(view: View) {
        this.view = view
    }

    override fun onViewReady() {
        this.view = null
    }

    override fun destroy() {
    }


    protected fun showMessage(message: String) {
        view?.hideProgress()
        view?.showRetry() // always show retry button.
        view?.showError(message)
    }

    protected fun resetView() {
        view?.showLoading()
        view?.clearError()
        view?.showRetry()
        view?.showProgress()
    }

    protected fun showError(information: String) {
        view?.clearError()
        view?.hideProgress()
        view?.showInfo(information)
    }

    protected fun hideProgress() {
        view?.hideProgress()
    }
}
