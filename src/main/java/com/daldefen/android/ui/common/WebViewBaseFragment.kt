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

import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible

import com.daldefen.android.R
import com.daldefen.android.ui.common.WebViewBaseFragment.ScriptState.*

import io.reactivex.functions.Consumer

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import app.mvp.BaseFragment
import app.mvp.WebView2
import app.mvp.MvpPresenter

import java.net.URL
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

abstract class WebViewBaseFragment<V, P : MvpPresenter<WebView2>> : BaseFragment<WebView2, P>(), WebView2 {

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
        Timber.d("Start loadUrl process")
        showProgress()

        val userAgent = webViewRequest.userAgent
        if (userAgent != null) {
            webView.settings.userAgentString = userAgent
            Timber.d("User agent: $userAgent")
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
            Timber.d("Setting cookies")
            val host = URL(webViewRequest.url).host
            CookieManager.getInstance().removeAllCookies(null)
            for (cookie in webViewRequest.cookies) {
                CookieManager.getInstance().setCookie(host, cookie)
            }
        } else {
            Timber.d("Cookie is null")
        }

        if (webViewRequest.javaScript.isNullOrEmpty().not()) {
            script = JavaScriptToExecute(
                javaScript = webViewRequest.javaScript!!,
                url = webViewRequest.url,
                javaScriptExtra = webViewRequest.javaScriptExtra
            )
            Timber.d("Script available")

            if (!webViewRequest.javaScriptExtra.isNullOrEmpty()) {
                Timber.d("ScriptExtra available")
            } else {
                Timber.d("ScriptExtra not available")
            }
        } else {
            Timber.d("Script not available")
        }

        webView.setInvisible()
        Timber.d("loadUrl: ${webViewRequest.url}")
        webView.loadUrl(webViewRequest.url)

        if (timerSeconds > 0) {
            Timber.d("timer: ${webViewRequest.timer} seconds to show webView")
            Single.timer(timerSeconds.toLong(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    Timber.d("Stop loading icon and show webView")
                    showRetry()
                    webView.setVisible()
                }, Consumer<Throwable> { })
        } else {
            Timber.d("Show webView")
            webView.setVisible()
        }
    }

    enum class ScriptState {
        NONE, PAGE_LOADED, EXECUTING_FIRST_SCRIPT, FIRST_SCRIPT_LOADED, EXECUTING_SECOND_SCRIPT, SECOND_SCRIPT_LOADED
    }

    private var loadState: ScriptState = ScriptState.NONE

    private var pageLoadTimer: Timer? = null

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.about_fragment, viewGroup, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
        pageLoadTimer?.cancel()
        webView.stopLoading()
        webView.removeAllViews()
        webView.destroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
                Timber.d("onPageFinished: status: $loadState - url: $url")
                val jsToExecute = script
                if (jsToExecute != null) {
                    pageLoadTimer?.cancel()
                    if (loadState === PAGE_LOADED) {
                        executeFirstScript(jsToExecute.javaScript, 12000, jsToExecute.javaScriptExtra)
                    } else if (jsToExecute.javaScriptExtra != null && loadState === FIRST_SCRIPT_LOADED) {
                        loadState = EXECUTING_SECOND_SCRIPT
                        webView.loadUrl("javascript:${jsToExecute.javaScriptExtra}")
                        webView.stopLoading()
                        Timber.d("Executing second script.")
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
                                Timber.d("Executing second script after 12000 ms...")
                                webView.loadUrl("javascript:$secondScript")
                                loadState = EXECUTING_SECOND_SCRIPT
                            } else if (loadState === EXECUTING_FIRST_SCRIPT && secondScript == null) {
                                Timber.d("Reloading first script after 12000 ms...")
                                webView.loadUrl("javascript:$firstScript")
                            }
                        }
                    }
                }, delay)

                webView.loadUrl("javascript:$firstScript")
                loadState = EXECUTING_FIRST_SCRIPT
                Timber.d("Executing first script.")
            }
        }

        webView.addJavascriptInterface(object : JavaScriptBridge() {

            override fun log(message: String) {
                Timber.d("log: $message")
            }

            @JavascriptInterface
            @Keep
            override fun notifyResult(result: String) {
                val id = operatorId ?: throw IllegalArgumentException("Invalid id")

                (callback ?: try {
                    parentFragment as ResultCallback?
                } catch (e: ClassCastException) {
                    throw ClassCastException("Calling fragment must implement Callback interface")
                }.also { callback = it }).let {
                    Timber.d("notifyResult: $result")
                    it?.onResult(result, id)
                }
            }
        }, "Android")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == OperatorWebView.FILE_RESULT_CODE)
            webView.handleFileChooserResult(resultCode, intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        callback = context as? ResultCallback
    }
}
