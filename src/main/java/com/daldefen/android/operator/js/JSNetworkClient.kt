/*
 * Lets scripts running in a LiquidCore JSContext make HTTP calls, open external apps and reach
 * per-operator stores. For request and formRequest, the options object is turned into a Kotlin map
 * through Gson and an OkHttp request is built from it and run synchronously. The result goes back
 * through the supplied JSFunction as a JS object built by createSuccessResponse or
 * createErrorResponse. Each call gets its own client copy with its own redirect setting and a
 * CookieInterceptor holding the script's cookie string, and Set-Cookie values from accepted
 * responses are saved in CookieStore under the operator. webView, webRequest, openPopup and
 * openTextInput first register the current thread and a callback wrapper, then hand the work to
 * the optional dispatcher or bridge.
 */
package com.daldefen.android.operator.js

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.App
import app.betting.CookieStore
import app.betting.JsBridge
import app.betting.ParameterStore
import app.betting.WebViewDispatcher
import app.network.parsers.GsonTypeHandler
import logging.Logger
import org.liquidplayer.javascript.JSContext
import org.liquidplayer.javascript.JSFunction
import org.liquidplayer.javascript.JSObject
import org.liquidplayer.javascript.JSValue
import okhttp3.Cookie
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

/**
 * Registered as a JSObject backed by the JSNetwork interface, so each override below can be called
 * from scripts in jsContext; webViewDispatcher and jsBridge are nullable, and the methods that use
 * them do nothing through the safe calls when they are null.
 */
class JSNetworkClient(private val jsContext: JSContext, private val webViewDispatcher: WebViewDispatcher?, private val jsBridge: JsBridge?) : JSObject(jsContext, JSNetwork::class.java), JSNetwork {

    // region JSNetwork

    override fun log(message: String) {
        Logger.log(message)
    }

    /**
     * Tries the package-restricted intent first; when no activity in that package matches,
     * startActivity throws ActivityNotFoundException and the fallback sends the same view intent
     * without a package, letting the system pick a handler.
     */
    override fun openBankId(url: String) {
        Logger.log("openBankId")
        try {
            val openBank = Intent().apply {
                `package` = "com.bankid.bus"
                action = Intent.ACTION_VIEW
                data = Uri.parse("https://app.bankid.com/?redirect=null")
                // Needed because the activity is started from the application context rather than
                // from an Activity, which Android only allows with a new task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            App.appContext.startActivity(openBank)
        } catch (e: ActivityNotFoundException) {
            val openBank = Intent().apply {
                action = Intent.ACTION_VIEW
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse("https://app.bankid.com/?redirect=null")
            }
            // A failure of this second attempt is not caught and reaches the script caller.
            App.appContext.startActivity(openBank)
        }
    }

    /**
     * Same two-step pattern as openBankId, but the intent carries the caller's url.
     */
    override fun openURL(url: String) {
        Logger.log("openURL")
        try {
            val openBank = Intent().apply {
                `package` = "com.bankid.bus"
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            App.appContext.startActivity(openBank)
        } catch (e: ActivityNotFoundException) {
            val openBank = Intent().apply {
                action = Intent.ACTION_VIEW
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse(url)
            }
            App.appContext.startActivity(openBank)
        }
    }

    /**
     * Builds one HTTP request from parameters, runs it on the calling thread until OkHttp returns
     * or fails, and reports the outcome through callback.
     */
    override fun request(parameters: Map<String, JSValue>, callback: JSFunction, operator: String) {
        // Only a JS string counts; a missing url or one of another type leads to the "Wrong
        // request format" error below.
        val url = parameters["url"]?.takeIf { it.isString }?.toString()
        // Each entry of the script's log array is converted with jsValueToMap and returned to the
        // script with a RESPONSE entry appended.
        val test = parameters["log"]?.toJSArray()

        var log: ArrayList<Map<String, Any?>?>? = null

        test?.let {
            log = test.mapTo(ArrayList()) {
                jsValueToMap(it)
            }
        }

        if (url == null) {
            callback.call(null, createErrorResponse(log = log, message = "Wrong request format"))
            return
        }

        Logger.log("request - url: $url operator: $operator ")

        val requestBuilder = Request.Builder().url(url)
        val headers = Headers.Builder()

        // The interceptor built further down keeps a reference to this holder; it is filled while
        // reading options, before the client exists.
        val cookie = AtomicReference<String?>(null)

        // Media type for a string or JSON body unless a Content-Type header in options replaces
        // it.
        var contentType = "application/json; charset=utf-8"

        var body: String? = null
        // At most one of these four flags can become true, because method is a single value.
        var post = false
        var put = false
        var patch = false
        var options = false

        var followRedirect: Boolean = true

        // The options object is read only through this map; a missing or non-object value leaves
        // every default in place.
        val content = jsValueToMap(parameters["options"])
        content?.let {

            val bodyContent = it["body"]
            bodyContent?.let { value ->
                if (value is Map<*,*>) {

                    // A map body is serialized to JSON and a string body is sent as given; any
                    // other type leaves body null.
                    val gson = Gson()
                    body = gson.toJson(value)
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
                                // An Accept-Encoding header from the script is dropped; every
                                // other string header is added as given.
                                if (key == "Accept-Encoding") {

                                } else {
                                    // Content-Type is both sent as a header and used as the body's
                                    // media type, e.g. "text/plain" makes the body go out as
                                    // text/plain instead of JSON.
                                    if (key == "Content-Type") {
                                        contentType = v
                                    }
                                    val param = headers.add(key, v)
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

            // Matching is exact and case-sensitive: "post" or any unlisted value leaves the
            // request as GET; DELETE and HEAD are set on the builder at once, while the others
            // wait until the body is known.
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
                } else if (value == "DELETE") {
                    requestBuilder.delete()
                } else if (value == "HEAD") {
                    requestBuilder.head()
                }
            }

            // Values that are not booleans are ignored and redirects stay followed.
            val followRedirectContent = it["followRedirects"]
            followRedirectContent?.let { value ->
                if (value is Boolean) {
                    followRedirect = value
                }
            }
        }

        // headers() replaces every header on the builder with the collected set.
        requestBuilder.headers(headers.build())

        if (post || put || patch || options) {
            if (body != null) {
                if (post) {
                    requestBuilder.post(body!!.toRequestBody(contentType.toMediaTypeOrNull()))
                } else if (put) {
                    requestBuilder.put(body!!.toRequestBody(contentType.toMediaTypeOrNull()))
                } else if (patch) {
                    requestBuilder.patch(body!!.toRequestBody(contentType.toMediaTypeOrNull()))
                } else if (options) {
                    requestBuilder.method("OPTIONS", body!!.toRequestBody(contentType.toMediaTypeOrNull()))
                }
            } else {
                // With no body an empty form body is sent, because OkHttp rejects POST, PUT and
                // PATCH without a request body.
                if (post) {
                    requestBuilder.post(FormBody.Builder().build())
                } else if (put) {
                    requestBuilder.put(FormBody.Builder().build())
                } else if (patch) {
                    requestBuilder.patch(FormBody.Builder().build())
                } else if (options) {
                    requestBuilder.method("OPTIONS", FormBody.Builder().build())
                }
            }
        }

        // newBuilder keeps the shared client's pools while setting the redirect flag and the
        // cookie interceptor for this call only.
        val client = OkHttpClientHolder.client.newBuilder().apply {
            this@apply.followRedirects(followRedirect)
            addInterceptor(CookieInterceptor(cookie))
        }.build()

        try {
            val response = client.newCall(requestBuilder.build()).execute()
            // A redirect counts as success when following redirects is disabled
            if (response.isSuccessful || (!followRedirect && response.code in 300..399)) {
                // Cookies are stored only for accepted responses; e.g. a 302 with followRedirects
                // false is treated as success and its Set-Cookie values are saved for the
                // operator.
                for (value in response.headers.values("Set-Cookie")) {
                    CookieStore.setCookie(operator, value)
                }

                // The whole body is read into a string before the callback runs.
                callback.call(null, createSuccessResponse(
                        data = response.body!!.string(),
                        statusCode = response.code,
                        headers = formatHeaders(response.headers),
                        log = log))
            } else {
                // On a non-accepted status, the status code is also passed to the callback as a
                // second argument after the response object.
                callback.call(null, createErrorResponse(
                        data = response.body!!.string(),
                        statusCode = response.code,
                        headers = formatHeaders(response.headers),
                        log = log,
                        message = response.message ?: "Unknown"), response.code)
            }
        } catch (e: Exception) {
            // Failures while executing the call or reading the body end here, so the error object
            // carries no status, data or headers, only the exception message and log.
            Logger.error(e, "Error in request")
            callback.call(null, createErrorResponse(
                    log = log,
                    message = e.localizedMessage))
        }
    }

    /**
     * Same flow as request, but any body is sent with POST as form data; with no usable body the
     * request stays GET, and Content-Type from headers does not change the body's media type.
     */
    override fun formRequest(parameters: Map<String, JSValue>, callback: JSFunction, operator: String) {
        val url = parameters["url"]?.takeIf { it.isString }?.toString()
        val test = parameters["log"]?.toJSArray()

        var log: ArrayList<Map<String, Any?>?>? = null

        test?.let {
            log = test.mapTo(ArrayList()) {
                jsValueToMap(it)
            }
        }

        if (url == null) {
            callback.call(null, createErrorResponse(log = log, message = "Wrong request format"))
            return
        }

        Logger.log("formRequest - url: $url parameters: $parameters")

        val requestBuilder = Request.Builder().url(url)
        val headers = Headers.Builder()

        val cookie = AtomicReference<String?>(null)

        var formRequestBuilder: FormBody.Builder? = null
        var body: RequestBody? = null

        var followRedirect: Boolean = true

        val content = jsValueToMap(parameters["options"])
        content?.let {

            val bodyContent = it["body"]
            bodyContent?.let { value ->
                if (value is Map<*,*>) {

                    // A map body becomes form fields: string values are added as given, Double
                    // values through toString, so 5.0 is sent as "5.0", and other value types are
                    // dropped.
                    formRequestBuilder = FormBody.Builder()

                    value.entries.forEach { entry ->

                        val k = entry.key
                        val v = entry.value

                        if (k is String) {
                            if (v is String) {
                                formRequestBuilder!!.add(k, v)
                            } else if (v is Double) {
                                formRequestBuilder!!.add(k, v.toString())
                            }
                        }
                    }
                } else if (value is String) {
                    // A string body is sent unchanged as application/x-www-form-urlencoded, so it
                    // must already be encoded by the script.
                    body = value.toString().toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())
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
                                // Accept-Encoding is dropped here as in request; Content-Type has
                                // no special handling in this method.
                                if (key == "Accept-Encoding") {

                                } else {
                                    val param = headers.add(key, v)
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

        // Only one of the two can be set, since body in options is either a map or a string.
        if (formRequestBuilder != null) {
            requestBuilder.post(formRequestBuilder!!.build())
        } else if (body != null) {
            requestBuilder.post(body!!)
        }

        requestBuilder.headers(headers.build())

        val client = OkHttpClientHolder.client.newBuilder().apply {
            this@apply.followRedirects(followRedirect)
            addInterceptor(CookieInterceptor(cookie))
        }.build()

        try {
            val response = client.newCall(requestBuilder.build()).execute()

            // A redirect counts as success when following redirects is disabled
            if (response.isSuccessful || (!followRedirect && response.code in 300..399)) {

                // Set-Cookie values are saved under operator only for accepted responses, as in
                // request.
                for (value in response.headers.values("Set-Cookie")) {
                    CookieStore.setCookie(operator, value)
                }

                callback.call(null, createSuccessResponse(
                        data = response.body!!.string(),
                        statusCode = response.code,
                        headers = formatHeaders(response.headers),
                        log = log))
            } else {
                callback.call(null, createErrorResponse(
                        data = response.body!!.string(),
                        statusCode = response.code,
                        headers = formatHeaders(response.headers),
                        log = log,
                        message = response.message ?: "Unknown"), response.code)
            }
        } catch (e: Exception) {
            Logger.error(e, "Error in request")
            callback.call(null, createErrorResponse(
                        log = log,
                        message = e.localizedMessage))
        }
    }

    /**
     * URL(url) below throws for a malformed url before anything is attached or dispatched.
     */
    @Throws(MalformedURLException::class)
    override fun webView(url: String, parameters: Map<String, JSValue>, callback: JSFunction) {

        // Missing or non-string title and cookie values become empty strings.
        val title = parameters["title"]?.takeIf { it.isString }?.toString() ?: ""
        val cookies = parameters["cookie"]?.takeIf { it.isString }?.toString() ?: ""

        val script = parameters["script"]?.takeIf { it.isString }?.toString()
        val scriptExtra = parameters["scriptExtra"]?.takeIf { it.isString }?.toString()
        // The timer arrives as a string and is parsed to Int; a non-numeric string throws
        // NumberFormatException, and a missing one gives 0.
        val timer = parameters["timer"]?.takeIf { it.isString }?.toString()?.toInt() ?: 0

        val agent = parameters["userAgent"]?.takeIf { it.isString }?.toString()

        Logger.log("webView url: $url title: $title")

        // Cookie parsing
        // test=val1; test2=val2
        val cookiesArray = ArrayList<String>()
        val host = URL(url).host
        // Splits on "; " and rejoins everything after the first "=", so "a=1; b=x=y" yields cookie
        // a with value 1 and cookie b with value "x=y"; an empty input gives one empty item, which
        // the name check skips.
        for (item in cookies.split("; ")) {
            val c = item.split("=").toMutableList()

            if (c.isNotEmpty() && c[0].isNotEmpty()) {
                val name = c[0]
                c.removeAt(0)

                val value = c.joinToString("=")

                // Each cookie gets the url's host as its domain, so all of them are scoped to the
                // page being opened.
                val cookie = Cookie.Builder()
                        .domain(host)
                        .name(name)
                        .value(value)
                        .build()

                // Encode to string
                cookiesArray.add(cookie.toString())
            }
        }

        // The callback is attached under the current thread before the properties are dispatched.
        webViewDispatcher?.attach(Thread.currentThread(), JsCallbackJ(callback))
        webViewDispatcher?.dispatchProperties(url, true, title, cookiesArray, script, timer, agent, scriptExtra)
    }

    override fun webRequest(url: String, parameters: Map<String, JSValue>, callback: JSFunction) {
        Logger.log("webRequest - url: $url parameters: $parameters")

        val script = parameters["script"]?.takeIf { it.isString }?.toString()
        val scriptExtra = parameters["scriptExtra"]?.takeIf { it.isString }?.toString()

        webViewDispatcher?.attach(Thread.currentThread(), JsCallbackJ(callback))
        // Passes false and no title or cookies, leaving timer and agent to the defaults of
        // dispatchProperties.
        webViewDispatcher?.dispatchProperties(url, false, null, null, script, scriptExtra = scriptExtra)
    }

    override fun openPopup(key: String, date: String, callback: JSFunction?) {
        Logger.log("openPopup: [$key] date: [$date]")

        // The handler is registered under the current thread before the view is posted; a null
        // callback is passed on to ResultHandlerF as is.
        jsBridge?.setCallback(Thread.currentThread(), ResultHandlerF(callback))

        jsBridge?.postToView(key, date)
    }

    override fun openTextInput(key: String, callback: JSFunction?) {
        Logger.log("openTextInput: [$key]")
        // Same order as openPopup: register the callback, then post the key.
        jsBridge?.setCallback(Thread.currentThread(), ResultHandlerF(callback))

        jsBridge?.postToView(key)
    }

    // endregion

    // region Parameter helper

    override fun clearAllParameters(operator: String) {
        Logger.log("clearAllParameters - operator: $operator")
        // Unlike clearCache, this leaves the operator's stored cookies in place.
        ParameterStore.clearOperator(operator)
    }

    override fun clearCache(operator: String) {
        Logger.log("clearCache: $operator")
        // Removes the cookies that request and formRequest saved from Set-Cookie headers, then the
        // operator's parameters.
        CookieStore.clearCookies(operator)
        ParameterStore.clearOperator(operator)
    }

    override fun clearParameter(operator: String, key: String) {
        Logger.log("clearParameter - operator: $operator key: $key")
        ParameterStore.removeParameter(operator, key)
    }

    override fun getCookies(operator: String): String {
        Logger.log("getCookies operator: $operator")
        // Reads the same per-operator store that request and formRequest fill from Set-Cookie
        // headers.
        return CookieStore.getCookieHeader(operator)
    }

    override fun getParameter(operator: String, key: String): String? {
        Logger.log("getParameter operator: $operator")
        val param = ParameterStore.getParameter(operator, key)
        // Only the operator and key are logged, never the value returned.
        Logger.log("getParameter - operator: $operator key: $key")
        return param
    }

    override fun setParameter(operator: String, key: String, value: String?) {
        Logger.log("setParameter - operator: $operator key: $key")
        // A null value is passed on to ParameterStore as is.
        ParameterStore.putParameter(operator, key, value)
    }

    // endregion

    // region Private utils

    private fun formatHeaders(headers: Headers): Map<String, String> {
        Logger.log("formatHeaders")
        val resultHeaders = mutableMapOf<String, String>()
        // Repeated headers are merged into one comma-separated entry, e.g. two Set-Cookie values
        // a=1 and b=2 become "a=1, b=2".
        for (type in headers.names()) {
            resultHeaders[type] = headers.values(type).joinToString(", ")
        }

        return resultHeaders
    }

    private fun createErrorResponse(data: String? = null, statusCode: Int? = null, headers: Map<String, String>? = null, log: List<Map<String, Any?>?>?, message: String): JSObject {
        Logger.log("createErrorResponse")

        // The same error map goes both under "error" in the response and into the log entry.
        val error = hashMapOf<String, Any?>(Pair("message", message))
        val responseObject = hashMapOf<String, Any?>(
                Pair("success", false),
                Pair("error", error),
                Pair("statusCode", statusCode),
                Pair("data", data),
                Pair("headers", headers),
        )

        // A copy is made so the caller's list is not changed; with no log supplied, "log" is set
        // to null.
        val scriptLog = log?.toMutableList()
        // The "No data" and "No status code" placeholders appear only in this log entry; the
        // top-level fields keep their nulls.
        scriptLog?.add(hashMapOf<String, Any?>(
                Pair("name", "RESPONSE"),
                Pair("success", false),
                Pair("error", error),
                Pair("data", data ?: "No data"),
                Pair("statusCode", statusCode ?: "No status code")))

        responseObject["log"] = scriptLog

        Logger.log("create error response - $responseObject")
        // The map is turned into a JS object owned by jsContext, which is what the callback passes
        // to the script.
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

        // Copies the log and appends a success RESPONSE entry; without a log, "log" is null as in
        // createErrorResponse.
        val scriptLog = log?.toMutableList()
        scriptLog?.add(hashMapOf<String, Any?>(
                Pair("name", "RESPONSE"),
                Pair("success", true),
                Pair("data", data ?: "No data"),
                Pair("statusCode", statusCode ?: "No status code")))

        responseObject["log"] = scriptLog

        return JSObject(jsContext, responseObject)
    }

    /**
     * Converts through JSON: the value is serialized in the JS engine and parsed by Gson with
     * GsonTypeHandler registered for the map type. It returns null for a null input or when
     * toObject yields null.
     */
    private fun jsValueToMap(jsValue: JSValue?): Map<String, Any?>? {
        jsValue?.let {
            val jsObject = it.toObject()
            jsObject?.let { value ->
                val typeToken: Type = MapTypeToken().type
                val gson: Gson = GsonBuilder().registerTypeAdapter(typeToken, GsonTypeHandler()).create()
                return gson.fromJson(value.toJSON(), typeToken)
            }
        }
        return null
    }

    // endregion
}
