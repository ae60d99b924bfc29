package app.peltetro

import account.UserStorage
import account.edit.AccountOptionsFragment
import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.App
import app.betting.model.PlayerDetails
import app.common.types.Country
import app.common.types.DateOfBirth
import app.model2.Settings
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.FragmentHost
import com.daldefen.android.ui.MainActivity
import location.LocationTracker
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Geocoding
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Geocoding::class])
class PagesTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun responsibleGamblingShowsTheHelplineAndMinimumAgeOfTheCountryTheUserIsIn() {
        val host = FragmentHost()
        BettorAccount(backend.backend().url(), "pages@example.com").register().signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val device = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val tracker = LocationTracker(host.activity, object : LocationTracker.LocationCallback { override fun onPermissionDenied() {} })
        for ((place, helpline, age) in listOf(Triple("SE", "+46 20 000 000", 18), Triple("GR", "+30 800 000 0000", 21))) {
            val (latitude, longitude) = if (place == "SE") 59.33 to 18.06 else 37.98 to 23.73
            device.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude; time = System.currentTimeMillis() })
            tracker.startLocationUpdates()
            host.waitFor("the address in $place") { App.statusSubject.value?.takeIf { it.isoCountry == place } }
            val page = PelteTroFragment()
            host.show(page)
            val number = host.waitFor("the helpline") { page.view?.findViewById<TextView>(R.id.responsible_number_text)?.takeIf { it.visibility == View.VISIBLE } }
            assertEquals(helpline, number.text.toString())
            assertEquals(app.getString(R.string.minimum_age_description, age), page.requireView().findViewById<TextView>(R.id.minimum_age_description_text).text.toString())
        }
    }

    @Test
    fun theAccountMenusTermsLoadThePageOfTheUsersCountry() {
        val settings = Settings("EUR", "en", "Decimal", 10, false, true, false, false, false, false, false, false, "1000", "month", "", null, null, null)
        val greece = Country(12, "Greece")
        UserStorage(RuntimeEnvironment.getApplication()).saveAccount(PlayerDetails("Ms", "Eleni", "Pappa", "", "eleni@example.com", DateOfBirth(1990, 1, 1),
            "Ermou 1", "10563", "Athens", greece, "", 30, "6912345678", "F", greece.name, true, settings, false))
        val host = FragmentHost()
        host.waitFor("the user") { App.userManager.currentUser }
        host.show(AccountOptionsFragment.newInstance())
        host.clickRow(RuntimeEnvironment.getApplication().getString(R.string.side_menu_terms_and_conditions))
        val page = host.current().requireView().findViewById<WebView>(R.id.web_view)
        assertEquals("https://app-terms.example/tmc-gr/", host.waitFor("the page") { shadowOf(page).lastLoadedUrl })
    }

    @Test
    fun theDrawersAboutLoadsTheBrandsPage() {
        val host = FragmentHost()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_container).performClick()
        // the drawer slides open as frames are drawn
        val frame = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
        repeat(30) { main.window.decorView.draw(frame); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        var about: View = host.waitFor("the drawer's About") { host.viewWithText(main.window.decorView, "About") }
        while (!about.hasOnClickListeners()) about = about.parent as View
        about.performClick()
        host.idle()
        val page = main.findViewById<WebView>(R.id.web_view)
        assertEquals("http://brand-one.example", host.waitFor("the page") { shadowOf(page).lastLoadedUrl })
    }
}
