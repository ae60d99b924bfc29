/*
 * Declares the host operations that a script can reach through the Networking object: logging,
 * opening URLs and BankID, parameter storage by scope and key, cookies and cache, HTTP, form and
 * web requests that answer through JS callbacks, text input, popups and web views.
 */
package com.daldefen.android.operator.js

import java.net.MalformedURLException
import org.liquidplayer.javascript.JSFunction
import org.liquidplayer.javascript.JSValue

interface JSNetwork {
    fun log(message: String)

    fun openURL(url: String)

    fun openBankId(at: String)

    /**
     * A null value is allowed here, and getParameter may likewise return null.
     */
    fun setParameter(scope: String, key: String, value: String?)

    fun getParameter(scope: String, key: String): String?

    fun clearParameter(scope: String, key: String)

    fun clearAllParameters(scope: String)

    fun clearCache(type: String)

    fun getCookies(key: String): String?

    fun request(params: Map<String, JSValue>, callback: JSFunction, key: String)

    fun formRequest(params: Map<String, JSValue>, callback: JSFunction, key: String)

    fun webRequest(url: String, params: Map<String, JSValue>, callback: JSFunction)

    fun openTextInput(title: String, callback: JSFunction?)

    fun openPopup(url: String, title: String, callback: JSFunction?)

    @Throws(MalformedURLException::class)
    fun webView(url: String, params: Map<String, JSValue>, callback: JSFunction)
}
