/*
 * Passes each WebViewDispatcher result string to the wrapped JS function, called with a null
 * receiver.
 */
package com.daldefen.android.operator.js

import app.betting.WebViewDispatcher
import org.liquidplayer.javascript.JSFunction

class JsCallbackK internal constructor(
    private val jsFunction: JSFunction,
) : WebViewDispatcher.ResultCallback {
    override fun onResult(value: String) {
        jsFunction.call(null, value)
    }
}
