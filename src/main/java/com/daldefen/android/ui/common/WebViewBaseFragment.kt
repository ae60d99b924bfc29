package com.daldefen.android.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import androidx.annotation.Keep

import helpers.setInvisible
import helpers.setVisible

import com.daldefen.android.R
import com.daldefen.android.ui.common.WebViewBaseFragment.ScriptState.*

import hb.f_2

import io.reactivex.v_2

import app.mvp.BaseFragment
import app.mvp.WebView2

import java.net.URL
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

abstract class WebViewBaseFragment<V : WebView2, P> : BaseFragment<V, P>(), WebView2 {

    abstract class JavaScriptBridge {
        @JavascriptInterface
        abstract fun log(message: String)

        @JavascriptInterface
        abstract fun notifyResult(result: String)
    }

    interface ResultCallback {
        fun onResult(result: String, operatorId: Int)
    }

    data class JavaScriptToExecute(
        val javaScript: String,
        val url: String,
        val javaScriptExtra: String?
    )

    private lateinit var webView: OperatorWebView
    private var script: JavaScriptToExecute? = null
    private var callback: ResultCallback? = null
    private var timerSeconds = 0
    private var operatorId: Int? = null

    @SuppressLint("CheckResult")
    override fun loadPage(webViewRequest: WebViewBasePresenter.WebViewRequest) {
        fd.a_2.a("Start loadUrl process")
        showProgress()

        val userAgent = webViewRequest.userAgent
        if (userAgent != null) {
            webView.settings.userAgentString = userAgent
            fd.a_2.a("User agent: $userAgent")
        }

        val timer = webViewRequest.timer
        if (timer != null) {
            timerSeconds = timer
        }

        val operator = webViewRequest.operatorId
        if (operator != null) {
            operatorId = operator
        }

        if (webViewRequest.cookies != null) {
            fd.a_2.a("Setting cookies")
            val host = URL(webViewRequest.url).host
            CookieManager.getInstance().removeAllCookies(null)
            for (cookie in webViewRequest.cookies) {
                CookieManager.getInstance().setCookie(host, cookie)
            }
        } else {
            fd.a_2.a("Cookie is null")
        }

        if (webViewRequest.javaScript.isNullOrEmpty().not()) {
            script = JavaScriptToExecute(
                javaScript = webViewRequest.javaScript!!,
                url = webViewRequest.url,
                javaScriptExtra = webViewRequest.javaScriptExtra
            )
            fd.a_2.a("Script available")

            if (!webViewRequest.javaScriptExtra.isNullOrEmpty()) {
                fd.a_2.a("ScriptExtra available")
            } else {
                fd.a_2.a("ScriptExtra not available")
            }
        } else {
            fd.a_2.a("Script not available")
        }

        webView.setInvisible()
        fd.a_2.a("loadUrl: ${webViewRequest.url}")
        webView.loadUrl(webViewRequest.url)

        if (timerSeconds > 0) {
            fd.a_2.a("timer: ${webViewRequest.timer} seconds to show webView")
            v_2.u(timerSeconds.toLong(), TimeUnit.SECONDS)
                .t(yb.a_2.c())
                .n(eb.a_2.a())
                .r(f_2<Long> {
                    fd.a_2.a("Stop loading icon and show webView")
                    showRetry()
                    webView.setVisible()
                }, f_2<Throwable> { })
        } else {
            fd.a_2.a("Show webView")
            webView.setVisible()
        }
    }

    enum class ScriptState {
        NONE, PAGE_LOADED, EXECUTING_FIRST_SCRIPT, FIRST_SCRIPT_LOADED, EXECUTING_SECOND_SCRIPT, SECOND_SCRIPT_LOADED
    }

    private var loadState: ScriptState = ScriptState.NONE

    private var pageLoadTimer: Timer? = null

    override fun C4(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.about_fragment, viewGroup, false)
    }

    override fun D4() {
        super.D4()
        fd.a_2.a("onDestroy")
        pageLoadTimer?.cancel()
        webView.stopLoading()
        webView.removeAllViews()
        webView.destroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun X4(view: View, savedInstanceState: Bundle?) {
        super.X4(view, savedInstanceState)
        webView = view.findViewById(R.id.web_view) as OperatorWebView
        webView.setListener(this)
        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: android.webkit.WebView?, progress: Int) {
                if (progress > 90 && timerSeconds == 0) {
                    showRetry()
                    webView.setVisible()
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {

            // Advances the script state each time a page load finishes
            private fun nextState(s: ScriptState): ScriptState {
                return when (s) {
                    NONE -> PAGE_LOADED
                    EXECUTING_FIRST_SCRIPT -> FIRST_SCRIPT_LOADED
                    EXECUTING_SECOND_SCRIPT -> SECOND_SCRIPT_LOADED
                    else -> PAGE_LOADED
                }
            }

            override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadState = nextState(loadState)
                fd.a_2.a("onPageFinished: status: $loadState - url: $url")
                val jsToExecute = script
                if (jsToExecute != null) {
                    pageLoadTimer?.cancel()
                    if (loadState === PAGE_LOADED) {
                        executeFirstScript(jsToExecute.javaScript, 12000, jsToExecute.javaScriptExtra)
                    } else if (jsToExecute.javaScriptExtra != null && loadState === FIRST_SCRIPT_LOADED) {
                        loadState = EXECUTING_SECOND_SCRIPT
                        webView.loadUrl("javascript:${jsToExecute.javaScriptExtra}")
                        webView.stopLoading()
                        fd.a_2.a("Executing second script.")
                    }
                }
            }

            // Runs the first script; if no page load follows within the delay,
            // runs the second script instead, or repeats the first one when there is none
            private fun executeFirstScript(
                firstScript: String,
                delay: Long,
                secondScript: String?
            ) {
                pageLoadTimer = Timer("pageloadtimer", true)
                pageLoadTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        Handler(Looper.getMainLooper()).post {
                            if (loadState === EXECUTING_FIRST_SCRIPT && secondScript != null) {
                                fd.a_2.a("Executing second script after 12000 ms...")
                                webView.loadUrl("javascript:$secondScript")
                                loadState = EXECUTING_SECOND_SCRIPT
                            } else if (loadState === EXECUTING_FIRST_SCRIPT && secondScript == null) {
                                fd.a_2.a("Reloading first script after 12000 ms...")
                                webView.loadUrl("javascript:$firstScript")
                            }
                        }
                    }
                }, delay)

                webView.loadUrl("javascript:$firstScript")
                loadState = EXECUTING_FIRST_SCRIPT
                fd.a_2.a("Executing first script.")
            }
        }

        webView.addJavascriptInterface(object : JavaScriptBridge() {

            override fun log(message: String) {
                fd.a_2.a("log: $message")
            }

            @JavascriptInterface
            @Keep
            override fun notifyResult(result: String) {
                val id = operatorId ?: throw IllegalArgumentException("Invalid id")

                (callback ?: try {
                    K3() as ResultCallback?
                } catch (e: ClassCastException) {
                    throw ClassCastException("Calling fragment must implement Callback interface")
                }.also { callback = it }).let {
                    fd.a_2.a("notifyResult: $result")
                    it?.onResult(result, id)
                }
            }
        }, "Android")
    }

    override fun t4(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.t4(requestCode, resultCode, intent)
        if (requestCode == 51426)
            webView.handleFileChooserResult(resultCode, intent)
    }

    override fun v4(context: Context) {
        super.v4(context)

        callback = context as? ResultCallback
    }
}
