package app.allmatches

import android.view.View
import android.widget.TextView
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import org.junit.After
import org.junit.Assert.assertTrue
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

    private lateinit var screen: MainScreen

    @After
    fun stop() {
        RxJavaPlugins.reset()
        screen.close()
    }

    @Test
    fun theUserDrillsDownFromContinentsToATournamentsMatches() {
        screen = MainScreen()
        // The All matches tab's first page
        screen.tab(R.id.bottom_navigation_all_matches_container)
        val user = BettorAccount(backend.backend().url(), "browse@example.com").register().signIn()
        user.placeBet(operator = 1, match = 103, reference = "b1", stake = 10.0, odds = 2.0)
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val europe = waitFor("Europe") { screen.viewWithText(text = "Europe") }.parent as View
        assertTrue(europe.findViewById<TextView>(R.id.group_count).text.toString().toInt() > 0)
        screen.clickRow("Europe")
        assertTrue(screen.current() is ContinentFragment)
        screen.clickRow("England")
        assertTrue(screen.current() is TournamentsFragment)
        screen.clickRow("Premier League")
        assertTrue(screen.current() is TournamentMatchesFragment)

        // The stand-in's Premier League matches, with both teams' names
        waitFor("Arsenal - Chelsea") { screen.viewWithText(text = "Arsenal") }
        waitFor("Chelsea") { screen.viewWithText(text = "Chelsea") }
        assertTrue(backend.backend().requests().any { it.contains("tournament=100") })

        // The user's bet on its match, and a new bet after the minute's refresh
        val shown = { text: String -> ArrayList<View>().also { screen.current().requireView().findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.takeIf { it.isNotEmpty() } }
        waitFor("the bet") { shown("1 : ") }
        user.placeBet(operator = 2, match = 103, reference = "b2", stake = 5.0, odds = 2.0)
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        waitFor("the two bets") { shown("2 : ") }

        // Its info: the league table, a row for each team
        shadowOf(screen.activity).clickMenuItem(R.id.action_info)
        screen.idle()
        assertTrue(screen.current() is TournamentInfoFragment)
        waitFor("the table's rows") { screen.viewWithText(text = "Newcastle United") }
    }
}
