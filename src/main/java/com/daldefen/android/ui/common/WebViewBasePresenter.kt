package com.daldefen.android.ui.common

import com.daldefen.android.ui.BasePresenter

import fb.c_2

import io.reactivex.v_2

import app.mvp.WebView2

abstract class WebViewBasePresenter<View : WebView2> : BasePresenter<View>() {

    data class WebViewRequest(
        val url: String,
        val cookies: List<String>? = null,
        val javaScript: String? = null,
        val timer: Int? = 0,
        val userAgent: String? = null,
        val javaScriptExtra: String? = null,
        val operatorId: Int? = null
    )

    abstract fun observeRequest(): v_2<WebViewRequest>

    private var subscription: c_2? = null

    override fun destroy() {
        fd.a_2.a("onPresenterDestroy")
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (subscription == null)
            subscription = observeRequest()
                .n(eb.a_2.a())
                .r({
                    view?.showProgress()
                    view?.loadPage(it)
                }, {
                    fd.a_2.d(it)
                    showError("Couldn't load page")
                })
    }
}
