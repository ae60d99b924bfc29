/*
 * Hands the web-view base presenter one request built from the given properties: URL, cookies,
 * script, timer, user agent, extra script and operator id, in WebViewRequest's argument order. The
 * values are read when observeRequest is called, and the Single emits that request at once.
 */
package com.daldefen.android.ui.operators

import com.daldefen.android.ui.common.WebViewBasePresenter
import com.daldefen.android.ui.common.WebViewBasePresenter.WebViewRequest
import io.reactivex.Single
import app.mvp.StatisticsPresenterView
import app.betting.PropertiesWebView

/**
 * Prepare request for web app view
 */
class OperatorWebViewPresenter(
    private val propertiesWebView: PropertiesWebView
) : WebViewBasePresenter<Any>(),
    StatisticsPresenterView {
    override fun observeRequest(): Single<WebViewRequest> {

        return Single.just(WebViewRequest(propertiesWebView.getUrl(),
            propertiesWebView.cookies,
            propertiesWebView.javaScript,
            propertiesWebView.getTimer(),
            propertiesWebView.getUserAgent(),
            propertiesWebView.javaScriptExtra,
            propertiesWebView.operatorId
        ))
    }
}
