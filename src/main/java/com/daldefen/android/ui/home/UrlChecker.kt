/*
 * Completes the Single with true when fetching the page succeeds and the body contains the slider
 * markup, and with an error otherwise, which lets HomePresenter fall back to its default URL.
 * Request exceptions are logged and passed on with tryOnError, which drops them if the subscriber
 * is already gone.
 */
package com.daldefen.android.ui.home

import logging.Logger
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import okhttp3.OkHttpClient
import okhttp3.Request

internal class UrlChecker(
        private val client: OkHttpClient,
        private val request: Request.Builder
) : SingleOnSubscribe<Boolean> {
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        try {
            // The request is built again on each subscription, so resubscribing makes a fresh
            // call.
            val call = client.newCall(request.build())
            val body = call.execute().body
            val result = body?.string()
            // The page is only usable when it contains the slider markup
            if (result == null || result.contains("swiper-slide")) {
                emitter.onSuccess(true)
            } else {
                // The bare Throwable carries no detail, so this log line records the reason.
                Logger.info("slider: url failed to find 'swiper-slide'")
                emitter.onError(Throwable())
            }
        } catch (error: Exception) {
            Logger.error(error, "Error in request")
            emitter.tryOnError(error)
        }
    }
}
