/*
 * OkHttp interceptor that copies the shared reference's current cookie string into a Cookie header
 * on each request; a null value leaves the request as it was.
 */
package com.daldefen.android.operator.js

import java.util.concurrent.atomic.AtomicReference
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class CookieInterceptorB(
    private val cookieRef: AtomicReference<String?>,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // The value is read fresh for every request, so later updates to the reference apply to
        // later calls.
        val request: Request = cookieRef.get()?.let {
            original.newBuilder()
                .addHeader("Cookie", it)
                .build()
        } ?: original

        return chain.proceed(request)
    }
}
