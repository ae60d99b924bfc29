/*
 * When a user is signed in and a request carries the "Secured" marker header, this interceptor
 * fetches a token, adds it as a Bearer Authorization header and removes the marker before sending.
 * Any other request goes out unchanged.
 */
package app.api.mapper

import logging.Logger
import app.App
import io.reactivex.Single
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val sessionManager = App.userManager

        // check if headers includes Secured, if so first, get the access token and update the request headers
        if (sessionManager.currentUser != null && chain.request().header("Secured") != null) {
            // blockingGet waits for the token on OkHttp's calling thread. A token error is logged
            // and becomes an empty string, so the request is still sent.
            val builder = Single.just(chain.request().newBuilder())
                .flatMap { builder ->
                    sessionManager.getIdpToken()
                        .doOnError { Logger.d(it) }
                        .onErrorReturnItem("")
                        .map {
                            // An empty token means no Authorization header is added. The request
                            // proceeds without it, and the marker is still removed.
                            if (it.isNotEmpty()) {
                                builder.header("Authorization", "Bearer $it")
                            }
                            builder
                        }
                }
                .blockingGet()
                .also { it.removeHeader("Secured") }

            val request = builder.build()
            return chain.proceed(request)
        }
        return chain.proceed(chain.request())
    }
}
