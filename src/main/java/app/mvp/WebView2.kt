package app.mvp

import com.daldefen.android.ui.common.WebViewBasePresenter

/** A web page screen: loads the page its presenter asks for. */
interface WebView2 : BaseView {

    fun loadPage(webViewRequest: WebViewBasePresenter.WebViewRequest)
}
