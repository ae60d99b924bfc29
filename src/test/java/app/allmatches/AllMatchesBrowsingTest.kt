package app.allmatches

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.FragmentHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllMatchesBrowsingTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentHost

    @Before
    fun start() {
        host = FragmentHost()
    }

    @After
    fun stop() = host.close()

    @Test
    fun theUserDrillsDownFromContinentsToATournamentsMatches() {
        // The All matches tab's first page
        host.show(ContinentsFragment.newInstance())
        val europe = host.waitFor("Europe") { host.viewWithText(host.current().requireView(), "Europe") }.parent as View
        assertTrue(europe.findViewById<TextView>(R.id.group_count).text.toString().toInt() > 0)
        host.clickRow("Europe")
        assertTrue(host.current() is ContinentFragment)
        host.clickRow("England")
        assertTrue(host.current() is TournamentsFragment)
        host.clickRow("Premier League")
        assertTrue(host.current() is TournamentMatchesFragment)

        // The stand-in's Premier League matches, with both teams' names
        host.waitFor("Arsenal - Chelsea") { host.viewWithText(host.current().requireView(), "Arsenal") }
        host.waitFor("Chelsea") { host.viewWithText(host.current().requireView(), "Chelsea") }
        assertTrue(backend.backend().requests().any { it.contains("tournament=100") })
    }

    @Test
    fun aTournamentWithNoMatchesShowsTheMessageInsteadOfAList() {
        host.show(TournamentMatchesFragment.newInstance(999, "Cup"))

        val view = host.current().requireView()
        host.waitFor("the message") { view.findViewById<View>(R.id.message_container).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, view.findViewById<RecyclerView>(R.id.recycler_view).visibility)
    }
}
