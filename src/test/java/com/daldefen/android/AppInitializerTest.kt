package com.daldefen.android

import com.daldefen.android.ConfigurationRepository.LoadState
import com.daldefen.android.testing.BackendRule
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
    fun anUnreachableBackendFailsTheLoad() {
        BackendRule.pointAppAt("http://127.0.0.1:9/")
        assertEquals(LoadState.INITIAL_LOAD_FAILED, startAndLoad())
    }
}
