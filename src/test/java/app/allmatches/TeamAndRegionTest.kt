package app.allmatches

import android.view.View
import android.widget.EditText
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import location.LocationPrefs
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamAndRegionTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var screen: MainScreen

    /** Closes the main screen, which would otherwise go on taking the app's screen requests. */
    @After
    fun close() {
        screen.close()
    }

    @Test
    fun aTeamFoundInTheSearchOpensItsMatches() {
        screen = MainScreen()
        BettorAccount(backend.backend().url(), "team@example.com").register().signIn()
        val favourites = screen.tab(R.id.bottom_navigation_favourites_container).requireView()
        favourites.findViewById<EditText>(R.id.favourites_search_text).setText("Liverpool")
        // The search result's row (not the search field)
        var row = waitFor("the result") { screen.viewWithText(favourites.findViewById(R.id.favourites_recycler_view), "Liverpool") }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        screen.idle()
        assertTrue(screen.current() is TeamMatchesFragment)

        // Liverpool's matches from today on (104 away; 102, live, when it began today), no other team's
        waitFor("Chelsea - Liverpool") { screen.viewWithText(text = "Chelsea") }
        assertNull(screen.viewWithText(text = "Arsenal"))
    }

    @Test
    fun inTheUsRegionTheAllMatchesTabOpensTheUsasTournaments() {
        screen = MainScreen()
        LocationPrefs.saveStateCode("US-NY")
        assertTrue(screen.tab(R.id.bottom_navigation_all_matches_container) is AllMatchesFragment)

        waitFor("the USA's tournaments and the continents") {
            true.takeIf { listOf("MLS", "NBA", "ATP Dallas", "North America").all { screen.viewWithText(text = it) != null } }
        }
        assertTrue(backend.backend().requests().any { it.contains("country=255") })
    }
}
