/*
 * Hands the shared web view presenter one fixed address to load, and has nothing to release when
 * destroyed.
 */
package com.daldefen.android.ui.about

import com.daldefen.android.ui.common.WebViewBasePresenter
import io.reactivex.Single

class AboutPresenter: WebViewBasePresenter<Any>() {


    override fun observeRequest(): Single<WebViewBasePresenter.WebViewRequest> {
        return Single.just(WebViewBasePresenter.WebViewRequest("http://company.example"))
    }

    override fun destroy() {
    }
}
