package app.peltetro

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import app.App
import app.menu2.MenuEntry
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Geocoding

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Geocoding::class])
class PagesTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun responsibleGamblingShowsTheHelplineAndMinimumAgeOfTheCountryTheUserIsIn() {
        val app = RuntimeEnvironment.getApplication()
        val athens = Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.98; longitude = 23.73; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(athens)
        val main = MainScreen()
        waitFor("the address in Athens") { App.addressSubject.value?.takeIf { it.isoCountry == "GR" } }
        val page = main.drawer(MenuEntry.RESPONSIBLE_GAMBLING).requireView()
        val number = waitFor("the helpline") { page.findViewById<TextView>(R.id.responsible_number_text).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("+30 800 000 0000", number.text.toString())
        assertEquals(app.getString(R.string.minimum_age_description, 21), page.findViewById<TextView>(R.id.minimum_age_description_text).text.toString())
    }
}
