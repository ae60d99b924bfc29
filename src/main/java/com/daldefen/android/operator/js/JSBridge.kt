/*
 * Runs a JavaScript script in a LiquidCore context and lets Kotlin call its functions. The
 * constructor evaluates the script, then adds Networking, bridgeCallback, setTimeout and console
 * as globals. call() binds the arguments as globals and invokes Operator.default.<name>. The
 * script reports its outcome through bridgeCallback, and uncaught exceptions come back through the
 * Callback.
 */
package com.daldefen.android.operator.js

import androidx.annotation.Keep
import app.betting.JsBridge
import app.betting.WebViewDispatcher
import org.liquidplayer.javascript.JSContext
import org.liquidplayer.javascript.JSException
import org.liquidplayer.javascript.JSFunction
import org.liquidplayer.javascript.JSObject
import org.liquidplayer.javascript.JSValue
import timber.log.Timber

class JSBridge(
    script: String,
    val webView: WebViewDispatcher? = null,
    private val callback: Callback,
    jsBridge: JsBridge? = null,
) {
    companion object

    interface Callback {
        fun onSuccess(value: String)
        fun onError(value: String)
    }

    private val context: JSContext
    private var arguments: List<Any>? = null
    /**
     * Set by call() and used only in log and error messages, so it names the most recent call, not
     * necessarily the one that is responding.
     */
    internal var lastFunctionName: String? = null

    constructor(script: String, callback: Callback) : this(script, null, callback, null)

    init {
        context = JSContext()

        // Uncaught JS exceptions are sent to onError, and a fixed message is used if reading the
        // error itself throws.
        context.setExceptionHandler(
            object : JSContext.IJSExceptionHandler {
                override fun handle(e: JSException) {
                    val message = try {
                        e.error?.message() ?: "Could not get error"
                    } catch (err: Exception) {
                        "Could not get error"
                    }
                    callback.onError(message)
                }
            },
        )

        // The script runs before the globals below exist, so its top-level code cannot use them;
        // its functions find them later, when call() invokes them.
        context.evaluateScript(script)
        val networkBridge = JSNetworkClient(context, webView, jsBridge)
        context.property("Networking", networkBridge)

        context.property(
            "bridgeCallback",
            object : JSFunction(context, "bridgeCallback") {
                @Keep
                fun bridgeCallback(value: JSValue?) {
                    val json = when {
                        value == null -> null
                        value.isString() -> value.toObject().toJSON()
                        else -> value.toJSON()
                    }
                    // Anything of two characters or fewer counts as no data: "{}" or "[]" has
                    // length 2 and goes to onError, while "{\"a\":1}" goes to onSuccess.
                    if (json != null && json.length > 2) {
                        Timber.d("bridgeCallback - $lastFunctionName")
                        callback.onSuccess(json)
                    } else {
                        callback.onError("bridgeCallback - $lastFunctionName - no response data")
                    }
                }
            },
        )

        context.property(
            "setTimeout",
            object : JSFunction(context, "setTimeout") {
                @Keep
                fun setTimeout(callback: JSFunction, time: Long) {
                    Timber.d("setTimeout")
                    Thread.sleep(time)
                    callback.call()
                }
            },
        )

        val console = JSObject(context)

        console.property(
            "log",
            object : JSFunction(context, "log") {
                @Keep
                fun log(messageJs: JSValue) {
                    // toJSON wraps a string in quotes, which is why the pattern in logMessage
                    // expects them.
                    logMessage(messageJs.toJSON())
                }
            },
        )

        context.property("console", console)
    }

    private fun logMessage(message: String) {
        // A string such as "E/Net: failed" arrives as "\"E/Net: failed\"" and is logged as an
        // error under tag Net with text failed. A match with a severity other than D, E, I, V or W
        // logs nothing.
        val regex = Regex("\"([\\w])/([\\w]+): (.*)\"")
        val match = regex.find(message)
        if (match != null) {
            val (severity, tag, text) = match.destructured
            when (severity) {
                "D" -> Timber.tag(tag).d(text)
                "E" -> Timber.tag(tag).e(text)
                "I" -> Timber.tag(tag).i(text)
                "V" -> Timber.tag(tag).v(text)
                "W" -> Timber.tag(tag).w(text)
            }
        } else {
            Timber.tag("BundleSession").d(message)
        }
    }

    /**
     * With functionName "login" and two args, this runs "Operator.default.login(Networking,
     * arg0,arg1, bridgeCallback)". The result comes back only through bridgeCallback or the
     * exception handler.
     */
    fun call(functionName: String, args: List<Any>? = null) {
        lastFunctionName = functionName
        arguments = args
        var logStr = ""
        var parametersStr = ""

        args?.forEachIndexed { i, arg ->
            val name = "arg$i"
            context.property(name, arg)
            parametersStr += "$name,"

            val strValue = arg.toString()
            // Masks only the logged text, and the script still receives the real values. "{user=a,
            // password=x}" is logged as "{user=a, password=********" because the match also takes
            // the closing brace.
            val logValue = strValue.replace(Regex("password=.+?[,}]"), "password=********")
            logStr += logValue
        }

        val script = "Operator.default.$functionName(Networking, $parametersStr bridgeCallback)"

        Timber.d("call - functionName: $functionName | parameters: $logStr")
        context.evaluateScript(script)
    }
}
