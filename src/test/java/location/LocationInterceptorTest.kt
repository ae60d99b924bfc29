package location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.waitFor
import com.daldefen.android.ui.LauncherActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Geocoding

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Geocoding::class])
class LocationInterceptorTest {
    @get:Rule
    val backendRule = BackendRule()

    @Test
    fun apiCallsCarryTheCountryOfTheDevicesLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val athens = Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.98; longitude = 23.73; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(athens)
        Robolectric.buildActivity(LauncherActivity::class.java).setup()

        waitFor("the configuration asked from Athens") {
            backendRule.backend().requests().firstOrNull { it.startsWith("GET /configuration") && "latitude=37.98" in it && "countrycode=GR" in it }
        }
    }
}
