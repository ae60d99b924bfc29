package com.daldefen.android.operator.js

import java.util.Arrays
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * Shares one OkHttpClient that uses only HTTP/1.1, gives up after 15 seconds on connect or read,
 * and retries after connection failures.
 */
internal object OkHttpClientHolder {
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .protocols(Arrays.asList(Protocol.HTTP_1_1))
        .retryOnConnectionFailure(true)
        .build()
}
