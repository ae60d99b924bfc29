package com.daldefen.android.ui.common

import com.daldefen.android.ui.BasePresenter

import io.reactivex.disposables.Disposable

import io.reactivex.Single

import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

import app.mvp.WebView2

abstract class WebViewBasePresenter<View> : BasePresenter<WebView2>() {

    data class WebViewRequest(
        val url: String,
        val cookies: List<String>? = null,
        val javaScript: String? = null,
        val timer: Int? = 0,
        val userAgent: String? = null,
        val javaScriptExtra: String? = null,
        val operatorId: Int? = null
    )

    abstract fun observeRequest(): Single<WebViewRequest>

    private var subscription: Disposable? = null

    override fun destroy() {
        Timber.d("onPresenterDestroy")
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (subscription == null)
            subscription = observeRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.showProgress()
                    view?.loadPage(it)
                }, {
                    Timber.e(it)
                    showError("Couldn't load page")
                })
    }
}
