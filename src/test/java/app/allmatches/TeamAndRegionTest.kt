package app.allmatches

import android.view.View
import android.widget.EditText
import app.favourites.FavouritesFragment
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.FragmentHost
import com.daldefen.android.testing.startApp
import com.daldefen.android.testing.waitFor
import com.daldefen.android.ui.MainActivity
import location.LocationPrefs
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamAndRegionTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aTeamFoundInTheSearchOpensItsMatches() {
        val host = FragmentHost()
        BettorAccount(backend.backend().url(), "team@example.com").register().signIn()
        host.show(FavouritesFragment.newInstance())
        val favourites = host.current().requireView()
        favourites.findViewById<EditText>(R.id.favourites_search_text).setText("Liverpool")
        // The search result's row (not the search field)
        var row = host.waitFor("the result") { host.viewWithText(favourites.findViewById(R.id.favourites_recycler_view), "Liverpool") }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        host.idle()
        assertTrue(host.current() is TeamMatchesFragment)

        // Liverpool's two matches from today on (102 at home, 104 away), no other team's
        host.waitFor("Liverpool - Manchester United") { host.viewWithText(host.current().requireView(), "Manchester United") }
        host.waitFor("Chelsea - Liverpool") { host.viewWithText(host.current().requireView(), "Chelsea") }
        assertNull(host.viewWithText(host.current().requireView(), "Arsenal"))
        host.close()
    }

    @Test
    fun inTheUsRegionTheAllMatchesTabOpensTheUsasTournaments() {
        startApp()
        LocationPrefs.saveStateCode("US-NY")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        main.findViewById<View>(R.id.bottom_navigation_all_matches_container).performClick()
        val host = { main.fragmentNavigator.currentFragment!! }
        assertTrue(host() is AllMatchesFragment)

        val names = listOf("MLS", "NBA", "ATP Dallas", "North America")
        waitFor("the USA's tournaments and the continents") {
            true.takeIf { names.all { name -> ArrayList<View>().also { host().requireView().findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } }
        }
        assertTrue(backend.backend().requests().any { it.contains("country=255") })
        screen.pause().stop().destroy()
    }
}
