package com.daldefen.android.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.appName
import com.daldefen.android.AppInitializer
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.ui.wizard.WizardActivity
import com.daldefen.android.ui.wizard.WizardHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @get:Rule
    val backend = BackendRule()

    /** A new process: the app's singletons outlive one test in the same sandbox. */
    private fun coldStart() {
        AppInitializer.stateSubject.onNext(AppInitializer.InitState.NOT_STARTED)
        AppInitializer.start()
        ConfigurationRepository.initStateSubject.onNext(ConfigurationRepository.LoadState.INITIAL_LOAD_NEEDED)
        WizardHelper.getStateSubject().onNext(WizardHelper.State.NOT_STARTED)
    }

    private fun allowLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val stockholm = Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.33; longitude = 18.06; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(stockholm)
    }

    private fun <T : Any> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    @Test
    fun firstRunGoesThroughTheWizardToTheMainScreenAndLaterRunsStraightThere() {
        allowLocation()
        coldStart()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val wizardIntent = waitFor { shadowOf(launcher.get()).nextStartedActivity }
        assertEquals(WizardActivity::class.java.name, wizardIntent.component!!.className)

        launcher.pause()
        val wizard = Robolectric.buildActivity(WizardActivity::class.java, wizardIntent).setup().get()
        repeat(7) { wizard.findViewById<Button>(R.id.button_next).performClick(); ShadowLooper.idleMainLooper() }
        assertTrue(wizard.isFinishing)
        launcher.resume()
        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(launcher.get()).nextStartedActivity }.component!!.className)
        assertTrue(launcher.get().isFinishing)
        launcher.pause().stop().destroy()

        // A later run: the wizard, told it has been done, closes at once.
        WizardHelper.getStateSubject().onNext(WizardHelper.State.NOT_STARTED)
        val again = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val wizardAgain = waitFor { shadowOf(again.get()).nextStartedActivity }
        again.pause()
        assertTrue(Robolectric.buildActivity(WizardActivity::class.java, wizardAgain).setup().get().isFinishing)
        again.resume()
        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(again.get()).nextStartedActivity }.component!!.className)
    }

    @Test
    fun anAppBelowTheMinimumVersionAsksForTheUpdateWhoseButtonOpensTheApk() {
        backend.backend().setAndroidVersion("minimum_version", "999")
        allowLocation()
        coldStart()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitFor { launcher.findViewById<View>(R.id.update_container).takeIf { it.visibility == View.VISIBLE } }

        launcher.findViewById<Button>(R.id.update_button).performClick()
        val opened = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(backend.backend().url() + "apk/daldefen.apk", opened.dataString)
    }

    @Test
    fun anOlderApiThanTheAppsStillLetsTheAppStart() {
        backend.backend().setApiVersion("0.0.9")
        allowLocation()
        coldStart()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertEquals(WizardActivity::class.java.name, waitFor { shadowOf(launcher).nextStartedActivity }.component!!.className)
    }

    @Test
    fun deniedLocationShowsWhyAndTheSecondRetryOpensTheAppsSettings() {
        coldStart()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        fun deny() = shadowOf(launcher).lastRequestedPermission.let {
            launcher.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        deny()
        assertEquals(View.VISIBLE, launcher.findViewById<View>(R.id.location_container).visibility)
        assertEquals(launcher.getString(R.string.location_needed, appName), launcher.findViewById<TextView>(R.id.location_permission_message).text.toString())

        launcher.findViewById<Button>(R.id.location_retry_button).performClick() // asks again
        deny()
        launcher.findViewById<Button>(R.id.location_retry_button).performClick() // then sends the user to the settings
        val settings = generateSequence { shadowOf(launcher).nextStartedActivity }.first { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals("package:" + launcher.packageName, settings.dataString)
    }
}
