package app.placebet

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.charts.FragmentListAdapter
import app.charts.GraphsFragment
import app.util2.CurrencyFormatter
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.daldefen.android.ui.graph.GraphsActivity
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MyBetsTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var screen: MainScreen

    /** A signed-in user who has placed [bets], on the My bets tab. */
    private fun myBets(bets: BettorAccount.() -> Unit): EvtaVioFragment {
        screen = MainScreen()
        BettorAccount(backend.backend().url(), "mybets@example.com").register().signIn().bets()
        return screen.tab(R.id.bottom_navigation_my_bets_container) as EvtaVioFragment
    }

    private fun rows(fragment: EvtaVioFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount

    private fun text(fragment: EvtaVioFragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun myBetsGroupsTheBetsByMatchAndTheFilterAndSearchNarrowThem() {
        // open bets on a live match (102) and an upcoming one (103), and a won bet of 20 days ago (101)
        val fragment = myBets {
            placeBet(operator = 1, match = 102, reference = "r1", stake = 10.0, odds = 2.0)
            placeBet(operator = 1, match = 102, reference = "r2", stake = 20.0, odds = 3.0)
            placeBet(operator = 2, match = 103, reference = "r3", stake = 15.0, odds = 1.5)
            placeBet(operator = 2, match = 101, reference = "r4", stake = 5.0, odds = 4.0, status = 1, daysAgo = 20)
        }
        waitFor("one row per match") { rows(fragment).takeIf { it == 3 } }
        assertEquals("Unsettled bets (1)", text(fragment, R.id.my_bets_current_bets_title))
        assertEquals("Live bets (2)", text(fragment, R.id.my_bets_live_bets_title))

        shadowOf(screen.activity).clickMenuItem(R.id.filter_two_weeks)
        waitFor("the matches of the last two weeks") { rows(fragment).takeIf { it == 2 } }

        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("Liverpool", false)
        waitFor("the searched match") { rows(fragment).takeIf { it == 1 } }
    }

    @Test
    fun theGraphsShowEachDaysProfitOrLossAtItsDayAndTheBetsPerOperator() {
        val fragment = myBets {
            placeBet(operator = 1, match = 101, reference = "r1", stake = 10.0, odds = 2.0, status = 1, daysAgo = 2)
            placeBet(operator = 2, match = 102, reference = "r2", stake = 20.0, odds = 2.0, status = 2, daysAgo = 5)
            placeBet(operator = 1, match = 103, reference = "r3", stake = 5.0, odds = 4.0, status = 1, daysAgo = 9)
        }
        // the summary's last seven days: the win of 10 and the loss of 20, not the win of nine days ago
        waitFor("the last seven days' result") { text(fragment, R.id.my_bets_profit_loss_amount).takeIf { it == CurrencyFormatter.format(-10.0) } }
        shadowOf(screen.activity).clickMenuItem(R.id.action_graph)
        val graphs = Robolectric.buildActivity(GraphsActivity::class.java, shadowOf(screen.activity).nextStartedActivity).setup().get()
        val pages = waitFor("the graphs") {
            (graphs.supportFragmentManager.findFragmentById(android.R.id.content) as GraphsFragment?)
                ?.view?.findViewById<ViewPager>(R.id.graphs_view_pager)?.adapter as FragmentListAdapter?
        }

        // each line's points at the days that the axis labels them with
        val line = waitFor("the line chart") { pages.getItem(0).view?.findViewById<LineChart>(R.id.line_chart)?.takeIf { it.data != null } }
        val days = line.data.dataSets.associate { set ->
            set.label to (0 until set.entryCount).map { set.getEntryForIndex(it) }.filter { it.y != 0f }
                .associate { line.xAxis.valueFormatter.getFormattedValue(it.x) to it.y }
        }
        val day = { ago: Long -> LocalDate.now().minusDays(ago).toString() }
        assertEquals(mapOf("Loss" to mapOf(day(5) to -20f), "Profit" to mapOf(day(9) to 15f, day(2) to 10f)), days)

        val pie = waitFor("the operators' pie") { pages.getItem(1).view?.findViewById<PieChart>(R.id.pie_chart_ops)?.takeIf { it.data != null } }
        assertEquals(listOf("NordBet: total 15.00 SEK, average 7.50 SEK", "Olympia Odds: total 20.00 SEK, average 20.00 SEK"),
            pie.legend.entries.map { it.label })
    }
}
