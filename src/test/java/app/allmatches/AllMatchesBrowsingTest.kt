package app.allmatches

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.FragmentHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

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
    fun stop() {
        host.close()
        RxJavaPlugins.reset()
    }

    /** The shown views whose text holds [text]. */
    private fun shown(text: String) = ArrayList<View>().also { host.current().requireView().findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    @Test
    fun theUserDrillsDownFromContinentsToATournamentsMatches() {
        val user = BettorAccount(backend.backend().url(), "browse@example.com").register().signIn()
        user.placeBet(operator = 1, match = 103, reference = "b1", stake = 10.0, odds = 2.0)
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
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

        // The user's bet on its match, and a new bet after the minute's refresh
        host.waitFor("the bet") { shown("1 : ").takeIf { it.isNotEmpty() } }
        user.placeBet(operator = 2, match = 103, reference = "b2", stake = 5.0, odds = 2.0)
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        host.waitFor("the two bets") { shown("2 : ").takeIf { it.isNotEmpty() } }

        // Its info: the league table
        shadowOf(host.activity).clickMenuItem(R.id.action_info)
        host.idle()
        assertTrue(host.current() is TournamentInfoFragment)
        host.waitFor("the table's rows") { host.current().requireView().findViewById<TextView>(R.id.pts)?.takeIf { it.text.isNotEmpty() } }
    }

    @Test
    fun aTournamentWithNoMatchesShowsTheMessageInsteadOfAList() {
        host.show(TournamentMatchesFragment.newInstance(999, "Cup"))

        val view = host.current().requireView()
        host.waitFor("the message") { view.findViewById<View>(R.id.message_container).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, view.findViewById<RecyclerView>(R.id.recycler_view).visibility)
    }
}
