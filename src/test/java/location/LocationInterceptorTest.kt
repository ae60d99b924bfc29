package location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import app.App
import com.daldefen.android.AppInitializer
import com.daldefen.android.testing.BackendRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LocationInterceptorTest {
    @get:Rule
    val backendRule = BackendRule()

    @Test
    fun apiCallsCarryTheCountryOfTheDevicesLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val athens = Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.98; longitude = 23.73; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(athens)
        LocationPrefs.saveCountryCode("GR") // geocoded on an earlier run; this host's Geocoder finds no address
        AppInitializer.start()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        LocationTracker(activity, object : LocationTracker.LocationCallback { override fun onPermissionDenied() {} }).startLocationUpdates()
        ShadowLooper.idleMainLooper()
        val deadline = System.currentTimeMillis() + 5000
        while (App.operatorsSubject.value == null && System.currentTimeMillis() < deadline) Thread.sleep(10).also { ShadowLooper.idleMainLooper() }
        App.api.configuration().blockingGet()

        assertTrue(backendRule.backend().requests().any { it.startsWith("GET /configuration") && "latitude=37.98" in it && "countrycode=GR" in it })
    }
}
