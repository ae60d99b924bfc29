package com.daldefen.android.operator.js

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import application.App
import app.betting.CookieStore
import app.betting.JsBridge
import app.betting.ParameterStore
import app.betting.WebViewDispatcher
import json.GsonTypeHandler
import logging.Logger
import org.liquidplayer.javascript.JSContext
import org.liquidplayer.javascript.JSFunction
import org.liquidplayer.javascript.JSObject
import org.liquidplayer.javascript.JSValue
import rc.b0_2
import rc.g0_2
import rc.h0_2
import rc.o_2
import rc.w_2
import rc.y_2
import v7.f_2
import v7.g_2
import java.lang.reflect.Type
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

class JSNetworkClient(private val jsContext: JSContext, private val webViewDispatcher: WebViewDispatcher?, private val jsBridge: JsBridge?) : JSObject(jsContext, JSNetwork::class.java), JSNetwork {

    // region JSNetwork

    override fun log(message: String) {
        Logger.log(message)
    }

    override fun openBankId(url: String) {
        Logger.log("openBankId")
        try {
            val openBank = Intent().apply {
                `package` = "com.bankid.bus"
                action = Intent.ACTION_VIEW
                data = Uri.parse("https://app.bankid.com/?redirect=null")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            App.instance().startActivity(openBank)
        } catch (e: ActivityNotFoundException) {
            val openBank = Intent().apply {
                action = Intent.ACTION_VIEW
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse("https://app.bankid.com/?redirect=null")
            }
            App.instance().startActivity(openBank)
        }
    }

    override fun openURL(url: String) {
        Logger.log("openURL")
        try {
            val openBank = Intent().apply {
                `package` = "com.bankid.bus"
                action = Intent.ACTION_VIEW
                data = Uri.parse("https://app.bankid.com/?redirect=null")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            App.instance().startActivity(openBank)
        } catch (e: ActivityNotFoundException) {
            val openBank = Intent().apply {
                action = Intent.ACTION_VIEW
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse("https://app.bankid.com/?redirect=null")
            }
            App.instance().startActivity(openBank)
        }
    }

    override fun request(parameters: Map<String, JSValue>, callback: JSFunction, operator: String) {
        val url = parameters["url"]?.takeIf { it.isString }?.toString()
        val test = parameters["log"]?.toJSArray()

        var log: ArrayList<Map<String, Any?>?>? = null

        test?.let {
            log = test.mapTo(ArrayList()) {
                jsValueToMap(it as JSValue)
            }
        }

        if (url == null) {
            callback.call(null, createErrorResponse(log = log, message = "Wrong request format"))
            return
        }

        Logger.log("request - url: $url operator: $operator ")

        val requestBuilder = g0_2.a_2().l(url)
        val headers = y_2.a_2()

        val cookie = AtomicReference<String?>(null)

        var contentType = "application/json; charset=utf-8"

        var body: String? = null
        var post = false
        var put = false
        var patch = false
        var options = false

        var followRedirect: Boolean = true

        val content = jsValueToMap(parameters["options"])
        content?.let {

            val bodyContent = it["body"]
            bodyContent?.let { value ->
                if (value is Map<*,*>) {

                    val gson = f_2()
                    body = gson.p(value)
                } else if (value is String) {
                    body = value
                }
            }

            val headersContent = it["headers"]
            headersContent?.let { value ->

                if (value is Map<*,*>) {
                    value.entries.forEach { entry ->

                        val key = entry.key
                        val v = entry.value

                        if (key is String) {
                            if (v is String) {
                                if (key == "Accept-Encoding") {

                                } else {
                                    if (key == "Content-Type") {
                                        contentType = v
                                    }
                                    val param = headers.a(key, v)
                                }
                            }
                        }
                    }
                }
            }

            val cookieContent = it["cookie"]
            cookieContent?.let { value ->
                if (value is String) {
                    cookie.set(value)
                }
            }

            val methodContent = it["method"]
            methodContent?.let { value ->
                Logger.log("Extra method: $value")
                if (value == "POST") {
                    post = true
                } else if (value == "PUT") {
                    put = true
                } else if (value == "PATCH") {
                    patch = true
                } else if (value == "OPTIONS") {
                    options = true
                }
            }

            val followRedirectContent = it["followRedirects"]
            followRedirectContent?.let { value ->
                if (value is Boolean) {
                    followRedirect = value
                }
            }
        }

        requestBuilder.e(headers.e())

        if (post || put || patch || options) {
            if (body != null) {
                if (post) {
                    requestBuilder.h(h0_2.create(b0_2.d(contentType), body!!))
                } else if (put) {
                    requestBuilder.i(h0_2.create(b0_2.d(contentType), body!!))
                } else if (patch) {
                    requestBuilder.g(h0_2.create(b0_2.d(contentType), body!!))
                } else if (options) {
                    requestBuilder.f("OPTIONS", h0_2.create(b0_2.d(contentType), body!!))
                }
            } else {
                if (post) {
                    requestBuilder.h(w_2.a_2().c())
                } else if (put) {
                    requestBuilder.i(w_2.a_2().c())
                } else if (patch) {
                    requestBuilder.g(w_2.a_2().c())
                } else if (options) {
                    requestBuilder.f("OPTIONS", w_2.a_2().c())
                }
            }
        }

        val client = OkHttpClientHolder.client.u().apply {
            this@apply.e(followRedirect)
            a(CookieInterceptorB(cookie))
        }.b()

        try {
            val response = client.a(requestBuilder.b()).execute()
            // A redirect counts as success when following redirects is disabled
            if (response.p0() || (!followRedirect && response.O() in 300..399)) {
                for (value in response.o0().k("Set-Cookie")) {
                    CookieStore.setCookie(operator, value)
                }

                callback.call(null, createSuccessResponse(
                        data = response.h()!!.string(),
                        statusCode = response.O(),
                        headers = formatHeaders(response.o0()),
                        log = log))
            } else {
                callback.call(null, createErrorResponse(
                        data = response.h()!!.string(),
                        statusCode = response.O(),
                        headers = formatHeaders(response.o0()),
                        log = log,
                        message = response.q0() ?: "Unknown"), response.O())
            }
        } catch (e: Exception) {
            Logger.error(e, "Error in request")
            callback.call(null, createErrorResponse(
                    log = log,
                    message = e.localizedMessage))
        }
    }

    override fun formRequest(parameters: Map<String, JSValue>, callback: JSFunction, operator: String) {
        val url = parameters["url"]?.takeIf { it.isString }?.toString()
        val test = parameters["log"]?.toJSArray()

        var log: ArrayList<Map<String, Any?>?>? = null

        test?.let {
            log = test.mapTo(ArrayList()) {
                jsValueToMap(it as JSValue)
            }
        }

        if (url == null) {
            callback.call(null, createErrorResponse(log = log, message = "Wrong request format"))
            return
        }

        Logger.log("formRequest - url: $url parameters: $parameters")

        val requestBuilder = g0_2.a_2().l(url)
        val headers = y_2.a_2()

        val cookie = AtomicReference<String?>(null)

        var formRequestBuilder: w_2.a_2? = null
        var body: h0_2? = null

        var followRedirect: Boolean = true

        val content = jsValueToMap(parameters["options"])
        content?.let {

            val bodyContent = it["body"]
            bodyContent?.let { value ->
                if (value is Map<*,*>) {

                    formRequestBuilder = w_2.a_2()

                    value.entries.forEach { entry ->

                        val k = entry.key
                        val v = entry.value

                        if (k is String) {
                            if (v is String) {
                                formRequestBuilder!!.a(k, v)
                            } else if (v is Double) {
                                formRequestBuilder!!.a(k, v.toString())
                            }
                        }
                    }
                } else if (value is String) {
                    body = h0_2.create(b0_2.d("application/x-www-form-urlencoded"), value.toString())
                }
            }

            val headersContent = it["headers"]
            headersContent?.let { value ->

                if (value is Map<*,*>) {
                    value.entries.forEach { entry ->

                        val key = entry.key
                        val v = entry.value

                        if (key is String) {
                            if (v is String) {
                                if (key == "Accept-Encoding") {

                                } else {
                                    val param = headers.a(key, v)
                                }
                            }
                        }
                    }
                }
            }

            val cookieContent = it["cookie"]
            cookieContent?.let { value ->
                if (value is String) {
                    cookie.set(value)
                }
            }

            val followRedirectContent = it["followRedirects"]
            followRedirectContent?.let { value ->
                if (value is Boolean) {
                    followRedirect = value
                }
            }
        }

        if (formRequestBuilder != null) {
            requestBuilder.h(formRequestBuilder!!.c())
        } else if (body != null) {
            requestBuilder.h(body!!)
        }

        requestBuilder.e(headers.e())

        val client = OkHttpClientHolder.client.u().apply {
            this@apply.e(followRedirect)
            a(CookieInterceptor(cookie))
        }.b()

        try {
            val response = client.a(requestBuilder.b()).execute()

            // A redirect counts as success when following redirects is disabled
            if (response.p0() || (!followRedirect && response.O() in 300..399)) {

                for (value in response.o0().k("Set-Cookie")) {
                    CookieStore.setCookie(operator, value)
                }

                callback.call(null, createSuccessResponse(
                        data = response.h()!!.string(),
                        statusCode = response.O(),
                        headers = formatHeaders(response.o0()),
                        log = log))
            } else {
                callback.call(null, createErrorResponse(
                        data = response.h()!!.string(),
                        statusCode = response.O(),
                        headers = formatHeaders(response.o0()),
                        log = log,
                        message = response.q0() ?: "Unknown"), response.O())
            }
        } catch (e: Exception) {
            Logger.error(e, "Error in request")
            callback.call(null, createErrorResponse(
                        log = log,
                        message = e.localizedMessage))
        }
    }

    @Throws(MalformedURLException::class)
    override fun webView(url: String, parameters: Map<String, JSValue>, callback: JSFunction) {

        val title = parameters["title"]?.takeIf { it.isString }?.toString() ?: ""
        val cookies = parameters["cookie"]?.takeIf { it.isString }?.toString() ?: ""

        val script = parameters["script"]?.takeIf { it.isString }?.toString()
        val scriptExtra = parameters["scriptExtra"]?.takeIf { it.isString }?.toString()
        val timer = parameters["timer"]?.takeIf { it.isString }?.toString()?.toInt() ?: 0

        val agent = parameters["userAgent"]?.takeIf { it.isString }?.toString()

        Logger.log("webView url: $url title: $title")

        // Cookie parsing
        // test=val1; test2=val2
        val cookiesArray = ArrayList<String>()
        val host = URL(url).host
        for (item in cookies.split("; ")) {
            val c = item.split("=").toMutableList()

            if (c.isNotEmpty()) {
                val name = c[0]
                c.removeAt(0)

                val value = c.joinToString("=")

                val cookie = o_2.a_2()
                        .b(host)
                        .d(name)
                        .e(value)
                        .a()

                // Encode to string
                cookiesArray.add(cookie.toString())
            }
        }

        webViewDispatcher?.attach(Thread.currentThread(), JsCallbackK(callback))
        webViewDispatcher?.dispatchProperties(url, true, title, cookiesArray, script, timer, agent, scriptExtra)
    }

    override fun webRequest(url: String, parameters: Map<String, JSValue>, callback: JSFunction) {
        Logger.log("webRequest - url: $url parameters: $parameters")

        val script = parameters["script"]?.takeIf { it.isString }?.toString()
        val scriptExtra = parameters["scriptExtra"]?.takeIf { it.isString }?.toString()

        webViewDispatcher?.attach(Thread.currentThread(), JsCallbackJ(callback))
        webViewDispatcher?.dispatchProperties(url, false, null, null, script, scriptExtra = scriptExtra)
    }

    override fun openPopup(key: String, date: String, callback: JSFunction?) {
        Logger.log("openPopup: [$key] date: [$date]")

        jsBridge?.setCallback(Thread.currentThread(), ResultHandlerF(callback))

        jsBridge?.postToView(key, date)
    }

    override fun openTextInput(key: String, callback: JSFunction?) {
        Logger.log("openTextInput: [$key]")
        jsBridge?.setCallback(Thread.currentThread(), ResultHandlerG(callback))

        jsBridge?.postToView(key)
    }

    // endregion

    // region Parameter helper

    override fun clearAllParameters(operator: String) {
        Logger.log("clearAllParameters - operator: $operator")
        ParameterStore.clearOperator(operator)
    }

    override fun clearCache(operator: String) {
        Logger.log("clearCache: $operator")
        CookieStore.clearCookies(operator)
        ParameterStore.clearOperator(operator)
    }

    override fun clearParameter(operator: String, key: String) {
        Logger.log("clearParameter - operator: $operator key: $key")
        ParameterStore.removeParameter(operator, key)
    }

    override fun getCookies(operator: String): String {
        Logger.log("getCookies operator: $operator")
        return CookieStore.getCookieHeader(operator)
    }

    override fun getParameter(operator: String, key: String): String? {
        Logger.log("getParameter operator: $operator")
        val param = ParameterStore.getParameter(operator, key)
        Logger.log("getParameter - operator: $operator key: $key")
        return param
    }

    override fun setParameter(operator: String, key: String, value: String?) {
        Logger.log("setParameter - operator: $operator key: $key")
        ParameterStore.putParameter(operator, key, value)
    }

    // endregion

    // region Private utils

    private fun formatHeaders(headers: y_2): Map<String, String> {
        Logger.log("formatHeaders")
        val resultHeaders = mutableMapOf<String, String>()
        for (type in headers.f()) {
            resultHeaders[type] = headers.c(type)!!
        }

        return resultHeaders
    }

    private fun createErrorResponse(data: String? = null, statusCode: Int? = null, headers: Map<String, String>? = null, log: List<Map<String, Any?>?>?, message: String): JSObject {
        Logger.log("createErrorResponse")

        val error = hashMapOf<String, Any?>(Pair("message", message))
        val responseObject = hashMapOf<String, Any?>(
                Pair("success", false),
                Pair("error", error),
                Pair("statusCode", statusCode),
                Pair("data", data),
        )

        val scriptLog = log?.toMutableList()
        scriptLog?.add(hashMapOf<String, Any?>(
                Pair("name", "RESPONSE"),
                Pair("success", false),
                Pair("error", error),
                Pair("data", data ?: { "No data" }),
                Pair("statusCode", statusCode ?: { "No status code" })))

        responseObject["log"] = scriptLog

        Logger.log("create error response - $responseObject")
        return JSObject(jsContext, responseObject)
    }

    private fun createSuccessResponse(data: String?, statusCode: Int?, headers: Map<String, String>, log: List<Map<String, Any?>?>?): JSObject {
        Logger.log("createSuccessResponse")

        val responseObject = hashMapOf<String, Any?>(
                Pair("success", true),
                Pair("data", data),
                Pair("statusCode", statusCode),
                Pair("headers", headers)
        )

        val scriptLog = log?.toMutableList()
        scriptLog?.add(hashMapOf<String, Any?>(
                Pair("name", "RESPONSE"),
                Pair("success", true),
                Pair("data", data ?: { "No data" }),
                Pair("statusCode", statusCode ?: { "No status code" })))

        responseObject["log"] = scriptLog

        return JSObject(jsContext, responseObject)
    }

    private fun jsValueToMap(jsValue: JSValue?): Map<String, Any?>? {
        jsValue?.let {
            val jsObject = it.toObject()
            jsObject?.let { value ->
                val typeToken: Type = MapTypeToken().e()
                val gson: f_2 = g_2().c(typeToken, GsonTypeHandler()).b()
                return gson.i(value.toJSON(), typeToken)
            }
        }
        return null
    }

    // endregion
}
