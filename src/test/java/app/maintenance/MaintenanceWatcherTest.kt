package app.maintenance

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.model2.AndroidVersion
import com.daldefen.android.AppInitializer
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.R
import com.daldefen.android.ui.underMaintenance.UnderMaintenanceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MaintenanceWatcherTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun maintenanceOver() {
        ConfigurationRepository.androidVersionSubject.onNext(AndroidVersion(1, "", 1, false, ""))
    }

    @Test
    fun maintenanceFlagOpensTheMaintenanceScreenWithTheServersMessage() {
        AppInitializer.start()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ConfigurationRepository.androidVersionSubject.onNext(AndroidVersion(1, "", 1, false, ""))
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(activity).nextStartedActivity)

        ConfigurationRepository.androidVersionSubject.onNext(AndroidVersion(1, "", 1, true, "Back at six"))
        ShadowLooper.idleMainLooper()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(UnderMaintenanceActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(UnderMaintenanceActivity::class.java, opened).setup().get()
        assertEquals("Back at six", screen.findViewById<TextView>(R.id.message).text.toString())

        screen.findViewById<Button>(R.id.button_done).performClick()
        assertTrue(screen.isFinishing)
    }
}
