package com.daldefen.android.operator.js

import app.betting.JsBridge
import org.liquidplayer.javascript.JSFunction
import timber.log.Timber

/**
 * Logs each value received from JsBridge, then calls the JS function, if one is set, with a null
 * receiver and that value.
 */
class ResultHandlerG internal constructor(
    private val jsFunction: JSFunction?,
) : JsBridge.ValueCallback2 {
    override fun onValue(value: String) {
        Timber.d("onResult - value:$value")
        jsFunction?.call(null, value)
    }
}
