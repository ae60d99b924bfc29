/*
 * Serves a fixed URL to the shared web view presenter as a single WebViewRequest; there is no
 * state to release on destroy.
 */
package com.daldefen.android.ui.terms

import app.mvp.PlainPresenterBase
import com.daldefen.android.ui.common.WebViewBasePresenter
import com.daldefen.android.ui.common.WebViewBasePresenter.WebViewRequest
import io.reactivex.Single

class TermsPresenter(private val url: String) : WebViewBasePresenter<Any>(), PlainPresenterBase {
    override fun observeRequest(): Single<WebViewRequest> = Single.just(WebViewRequest(url))

    override fun destroy() {

    }
}
