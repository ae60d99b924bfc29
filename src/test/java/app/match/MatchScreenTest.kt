package app.match

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.App
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.google.android.exoplayer2.ui.PlayerView
import location.LocationPrefs
import org.robolectric.shadows.ShadowDialog
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MatchScreenTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var screen: MainScreen

    /** Closes the main screen, which would otherwise go on taking the app's screen requests. */
    @After
    fun close() {
        screen.close()
    }

    /** Opens a Premier League match as a user does: All matches, Europe, England, Premier League, the row of [team]'s first match. */
    private fun openMatch(team: String): MatchDetailsFragment {
        screen.tab(R.id.bottom_navigation_all_matches_container)
        listOf("Europe", "England", "Premier League", team).forEach { screen.clickRow(it) }
        return screen.current() as MatchDetailsFragment
    }

    private fun Fragment.list(id: Int): RecyclerView = requireView().findViewById(id)

    private fun View.lists(): List<RecyclerView> =
        listOfNotNull(this as? RecyclerView) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).lists() } } ?: emptyList())

    /** The rows of [list], as shown. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 4000, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun List<View>.texts(id: Int) = map { it.findViewById<TextView>(id).text.toString() }

    /** The first odds of each operator row. */
    private fun firstOdds(fragment: Fragment) = rows(fragment.list(R.id.odds_list)).texts(R.id.odds_1).map { it.toDouble() }

    @Test
    fun aMatchShowsItsOwnMarketsWithEachOperatorsOddsAndTheSliderEachLinesOdds() {
        screen = MainScreen()
        val fragment = openMatch("Tottenham Hotspur")
        waitFor("1X2's odds") { firstOdds(fragment).takeIf { it.size == 3 } }
        assertEquals(listOf(2.17, 2.07, 2.11), firstOdds(fragment))
        val tabs = rows(fragment.list(R.id.submarket_groups))
        assertEquals(listOf("1X2", "Double chance", "Both teams to score", "Over/Under"), tabs.texts(R.id.text1))

        // Over/Under opens on its first line; the slider moves to the next lines
        tabs.last().findViewById<View>(R.id.text1).performClick()
        waitFor("Over/Under 1.5") { firstOdds(fragment).takeIf { it == listOf(1.3, 1.27) } }
        val slider = fragment.requireView().findViewById<SeekBar>(R.id.submarket_slider)
        for (line in listOf(listOf(1.85, 1.83), listOf(3.18, 3.24))) {
            slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
            waitFor("the line's odds $line") { firstOdds(fragment).takeIf { it == line } }
        }
    }

    @Test
    fun aFinishedMatchShowsItsEventsStatisticsAndTableWithItsTeamsHighlighted() {
        // Yesterday's Arsenal - Chelsea, from the calendar
        screen = MainScreen()
        screen.tab(R.id.bottom_navigation_calendar_container)
        screen.clickRow("Yesterday")
        // the day's list may open at the matches still live after midnight: the user scrolls up to its first, Arsenal - Chelsea
        waitFor("yesterday's Arsenal - Chelsea") {
            screen.current().requireView().lists().forEach { it.scrollToPosition(0) }
            screen.idle()
            screen.viewWithText(text = "Arsenal")
        }
        screen.clickRow("Arsenal")
        val fragment = screen.current() as MatchDetailsFragment
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.details_pager)
        waitFor("the details") { (pager.adapter as MatchPagerAdapter?)?.getItem(1)?.view }
        val pages = pager.adapter as MatchPagerAdapter

        val events = pages.getItem(0).list(R.id.recycler_view_match_events)
        waitFor("the events") { events.adapter!!.itemCount.takeIf { it == 4 } }
        val eventRows = rows(events)
        assertEquals(listOf("B. Saka", "C. Palmer", "N. Jackson", "M. Ødegaard"),
            eventRows.texts(R.id.match_event_player_left).zip(eventRows.texts(R.id.match_event_player_right)) { l, r -> l + r })

        fragment.requireView().findViewById<View>(R.id.tab_statistics).performClick()
        val statistics = pages.getItem(1).list(R.id.recycler_view_statistics)
        waitFor("the statistics") { statistics.adapter!!.itemCount.takeIf { it == 6 } }
        val first = rows(statistics)[0]
        assertEquals("54 46", first.findViewById<TextView>(R.id.left_value).text.toString() + " " + first.findViewById<TextView>(R.id.right_value).text)

        // The league table: each row's position, team and numbers, the match's two teams highlighted
        fragment.requireView().findViewById<View>(R.id.tab_table).performClick()
        val table = waitFor("the table") { pages.getItem(2).view?.findViewById<RecyclerView>(R.id.tournament_table)?.takeIf { it.adapter?.itemCount == 6 } }
        val teams = rows(table)
        assertEquals(listOf("1", "2", "3", "4", "5", "6"), teams.texts(R.id.team_position))
        assertTrue(teams.texts(R.id.pts).all { it.isNotEmpty() })
        val highlight = ContextCompat.getColor(fragment.requireContext(), R.color.table_team_highlighted)
        assertEquals(setOf("Arsenal", "Chelsea"),
            teams.filter { (it.findViewById<View>(R.id.team_row).background as? ColorDrawable)?.color == highlight }.texts(R.id.team_name).toSet())
    }

    private fun clickFirstOdds(fragment: Fragment) {
        rows(fragment.list(R.id.odds_list))[0].findViewById<View>(R.id.odds1_container).performClick()
        screen.idle()
    }

    private fun geoGuardShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.never_show_again_checkbox) != null }

    @Test
    fun aBetFromInsideTheGuardedRegionIsWarnedAboutUntilTheUserTurnsTheWarningOff() {
        screen = MainScreen()
        BettorAccount(backend.backend().url(), "sam@example.com").register("United States", "USD").signIn()
        val fragment = openMatch("Tottenham Hotspur")
        waitFor("the odds") { fragment.list(R.id.odds_list).adapter!!.itemCount.takeIf { it == 3 } }

        // Located in Sweden: no warning.
        LocationPrefs.saveCountryCode("SE")
        clickFirstOdds(fragment)
        assertFalse(geoGuardShown())

        // Located in the USA with a US account: the warning comes first.
        LocationPrefs.saveCountryCode("US")
        clickFirstOdds(fragment)
        assertTrue(geoGuardShown())
        val warning = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.never_show_again_checkbox) != null } as AlertDialog
        warning.findViewById<View>(R.id.never_show_again_checkbox)!!.performClick()
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screen.idle()
        assertFalse(geoGuardShown())

        // Turned off: the next bet goes straight on.
        clickFirstOdds(fragment)
        assertFalse(geoGuardShown())
    }

    @Test
    fun aLiveStreamAsksForAnAccountAtItsOperatorThenPlaysTheLinkThatTheOperatorsScriptGives() {
        screen = MainScreen()
        BettorAccount(backend.backend().url(), "sam@example.com").register().signIn()
        val fragment = openMatch("Liverpool")
        waitFor("the live stream's button") { screen.viewWithText(text = "Live 1") }.performClick()
        screen.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screen.idle()
        screen.openNext() // NordBet's sign-up
        waitFor("the account at NordBet") { App.operatorsManager.operators.value.firstOrNull { it.id == 1 && it.operatorDetail?.loggedIn == true } }
        screen.back() // the stream that the user asked for starts once the account is there

        val player = waitFor("the player") { fragment.videoPlayer?.container?.findViewById<PlayerView>(R.id.exoplayer_view) }
        assertEquals(backend.backend().url() + "bookmakers/nordbet/streams/op1-m102.m3u8",
            player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }
}
