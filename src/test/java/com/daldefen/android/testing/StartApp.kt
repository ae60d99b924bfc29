package com.daldefen.android.testing

import android.os.Looper
import com.daldefen.android.AppInitializer
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ConfigurationRepository.LoadState
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Starts the app against the backend stand-in, as the launcher leaves it: initialized, configuration loaded. */
fun startApp() {
    AppInitializer.stateSubject.onNext(AppInitializer.InitState.NOT_STARTED)
    AppInitializer.start()
    ConfigurationRepository.initStateSubject.onNext(LoadState.INITIAL_LOAD_NEEDED)
    ConfigurationRepository.refreshConfiguration()
    ConfigurationRepository.initStateSubject.filter { it != LoadState.INITIAL_LOAD_NEEDED }
        .timeout(20, TimeUnit.SECONDS).blockingFirst()
    // The image loader's provider, which a device creates from the manifest
    Robolectric.setupContentProvider(PicassoProvider::class.java)
}

/** Runs the main looper until [found] gives a value (the app's work runs on background threads). */
fun <T : Any> waitFor(what: String, found: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        found()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("Timed out waiting for $what")
}
