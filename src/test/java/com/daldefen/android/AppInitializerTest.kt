package com.daldefen.android

import com.daldefen.android.ConfigurationRepository.LoadState
import com.daldefen.android.testing.BackendRule
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppInitializerTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun freshStart() {
        // The app's singletons outlive one test in the same sandbox: start each test from a cold app.
        AppInitializer.stateSubject.onNext(AppInitializer.InitState.NOT_STARTED)
    }

    /** Starts the app as the launcher does, then loads the configuration as its retry does. */
    private fun startAndLoad(): LoadState {
        AppInitializer.start()
        ConfigurationRepository.initStateSubject.onNext(LoadState.INITIAL_LOAD_NEEDED)
        ConfigurationRepository.refreshConfiguration()
        return ConfigurationRepository.initStateSubject
            .filter { it != LoadState.INITIAL_LOAD_NEEDED }
            .timeout(20, TimeUnit.SECONDS).blockingFirst()
    }

    @Test
    fun startBuildsTheAppAndPublishesTheBackendsConfiguration() {
        assertEquals(LoadState.INITIAL_LOAD_SUCCESS, startAndLoad())

        assertEquals(AppInitializer.InitState.DONE, AppInitializer.stateSubject.value)
        assertEquals(listOf(1, 2, 3), ConfigurationRepository.getAvailableSportIds())
        assertEquals(listOf("EUR", "SEK", "USD", "GBP"), ConfigurationRepository.marketsSubject.value!!.map { it.code })
        assertTrue(backend.backend().requests().any { it.contains("configuration") })
    }

    @Test
    fun aBackendMinimumAboveTheAppsVersionAsksForAnUpdate() {
        // The backend's configuration as served, with its minimum Android version raised above the app's.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val json = JsonParser.parseString(URL(backend.backend().url() + "configuration").readText())
            raiseMinimum(json)
            val body = json.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            BackendRule.pointAppAt("http://127.0.0.1:${server.address.port}/")
            assertEquals(LoadState.NEED_UPDATE_APP, startAndLoad())
            assertEquals(999, ConfigurationRepository.configurationSubject.value!!.minimumVersion)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun anUnreachableBackendFailsTheLoad() {
        BackendRule.pointAppAt("http://127.0.0.1:9/")
        assertEquals(LoadState.INITIAL_LOAD_FAILED, startAndLoad())
    }

    private fun raiseMinimum(json: JsonElement) {
        when {
            json.isJsonArray -> json.asJsonArray.forEach { raiseMinimum(it) }
            json.isJsonObject -> json.asJsonObject.entrySet().forEach { (key, value) ->
                if (key == "minimum_version") json.asJsonObject.addProperty(key, "999") else raiseMinimum(value)
            }
        }
    }
}
