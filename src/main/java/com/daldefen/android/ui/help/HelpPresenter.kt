/*
 * Gives the web view a single request for the help page URL. The Greek FAQ is used when the
 * default locale is el_GR, and the English one otherwise.
 */
package com.daldefen.android.ui.help

import app.mvp.PlainPresenterBase
import com.daldefen.android.ui.common.WebViewBasePresenter
import io.reactivex.Single
import java.util.Locale

class HelpPresenter :
    WebViewBasePresenter<Any>(),
    PlainPresenterBase {

    private fun getHelpUrl(): String {
        val base = "https://betnews.example/faq-eng/"
        // Locale.toString gives language_COUNTRY, so a plain "el" locale with no country falls
        // through to English.
        return when (Locale.getDefault().toString()) {
            "el_GR" -> "https://betnews.example/faq-gr/"
            else -> base
        }
    }

    override fun observeRequest(): Single<WebViewRequest> {
        return Single.just(WebViewRequest(getHelpUrl()))
    }

    override fun destroy() { }
}
