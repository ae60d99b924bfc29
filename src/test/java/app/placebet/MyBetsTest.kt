package app.placebet

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.charts.FragmentListAdapter
import app.charts.GraphsFragment
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.FragmentHost
import com.daldefen.android.ui.graph.GraphsActivity
import com.github.mikephil.charting.charts.PieChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class MyBetsTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentHost

    /** A signed-in user with open bets on a live match (102) and an upcoming one (103), and a won bet of 20 days ago (101). */
    private fun bettor() {
        host = FragmentHost()
        val user = BettorAccount(backend.backend().url(), "mybets@example.com").register().signIn()
        user.placeBet(operator = 1, match = 102, reference = "r1", stake = 10.0, odds = 2.0)
        user.placeBet(operator = 1, match = 102, reference = "r2", stake = 20.0, odds = 3.0)
        user.placeBet(operator = 2, match = 103, reference = "r3", stake = 15.0, odds = 1.5)
        user.placeBet(operator = 2, match = 101, reference = "r4", stake = 5.0, odds = 4.0, status = 1, daysAgo = 20)
    }

    @After
    fun close() = host.close()

    private fun rows(fragment: EvtaVioFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount

    private fun text(fragment: EvtaVioFragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun myBetsGroupsTheBetsByMatchAndTheFilterAndSearchNarrowThem() {
        bettor()
        val fragment = EvtaVioFragment.newInstance()
        host.show(fragment)
        host.waitFor("one row per match") { rows(fragment).takeIf { it == 3 } }
        assertEquals("Unsettled bets (1)", text(fragment, R.id.my_bets_current_bets_title))
        assertEquals("Live bets (2)", text(fragment, R.id.my_bets_live_bets_title))

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.filter_two_weeks))
        host.waitFor("the matches of the last two weeks") { rows(fragment).takeIf { it == 2 } }

        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("Liverpool", false)
        host.waitFor("the searched match") { rows(fragment).takeIf { it == 1 } }
    }

    @Test
    fun theGraphsShowTheBetsPerOperator() {
        bettor()
        val activity = Robolectric.buildActivity(GraphsActivity::class.java).setup().get()
        val pager = host.waitFor("the graphs") {
            (activity.supportFragmentManager.findFragmentById(android.R.id.content) as GraphsFragment?)
                ?.view?.findViewById<ViewPager>(R.id.graphs_view_pager)?.takeIf { it.adapter != null }
        }
        val opsPage = (pager.adapter as FragmentListAdapter).getItem(1)
        val pie = host.waitFor("the operators' pie") { opsPage.view?.findViewById<PieChart>(R.id.pie_chart_ops)?.data }

        assertEquals(mapOf("NordBet" to 2f, "Olympia Odds" to 1f),
            pie.dataSet.entries.associate { it.label to it.value })
    }
}
