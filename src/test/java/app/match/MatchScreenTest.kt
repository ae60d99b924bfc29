package app.match

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import account.UserStorage
import org.robolectric.RuntimeEnvironment
import app.App
import app.betting.JsBridge
import app.betting.ParameterChangeListener
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher
import app.operators.LoginType
import com.daldefen.android.testing.BettorAccount
import com.google.android.exoplayer2.ui.PlayerView
import app.betting.model.PlayerDetails
import app.common.types.Country
import app.common.types.DateOfBirth
import app.model2.Settings
import location.LocationPrefs
import org.robolectric.shadows.ShadowDialog
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.FragmentHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MatchScreenTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentHost

    @After
    fun stop() = host.close()

    /** Shows the match screen as a match deep link opens it. */
    private fun openMatch(matchId: Int, sportId: Int): MatchDetailsFragment {
        host = FragmentHost()
        return MatchDetailsFragment.newInstance(matchId, sportId).also { host.show(it) }
    }

    private fun waitUntil(condition: () -> Boolean) = host.waitFor("the screen to show it") { condition().takeIf { it } }

    private fun Fragment.list(id: Int): RecyclerView = requireView().findViewById(id)

    /** The first odds of each operator row, as shown. */
    private fun shownFirstOdds(fragment: Fragment): List<Double> {
        val list = fragment.list(R.id.odds_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.odds_1).text.toString().toDouble() }
    }

    private fun clickText(list: RecyclerView, text: String) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 4000, 200)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text1) }
            .first { it.text.toString() == text }.performClick()
    }

    @Test
    fun aMatchShowsEachOperatorsOddsAndASubmarketSwitchChangesThem() {
        val fragment = openMatch(103, 1)

        waitUntil { fragment.list(R.id.odds_list).adapter!!.itemCount == 3 }
        assertEquals(listOf(2.17, 2.07, 2.11), shownFirstOdds(fragment))

        clickText(fragment.list(R.id.submarket_groups), "Both teams to score")

        waitUntil { fragment.list(R.id.odds_list).adapter!!.itemCount == 2 }
        assertEquals(listOf(1.78, 1.7), shownFirstOdds(fragment))
    }

    @Test
    fun theEventsAndStatisticsTabsShowTheMatchsData() {
        // A finished match opens on its details.
        val fragment = openMatch(101, 1)
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.details_pager)
        waitUntil { pager.adapter != null && (pager.adapter as MatchPagerAdapter).getItem(1).view != null }

        val events = (pager.adapter as MatchPagerAdapter).getItem(0).requireView()
        val eventRows = events.findViewById<RecyclerView>(R.id.recycler_view_match_events)
        waitUntil { eventRows.adapter!!.itemCount == 4 }
        eventRows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        eventRows.layout(0, 0, 1080, 1920)
        val players = (0 until eventRows.childCount).map { row ->
            eventRows.getChildAt(row).let {
                it.findViewById<TextView>(R.id.match_event_player_left).text.toString() + it.findViewById<TextView>(R.id.match_event_player_right).text
            }
        }
        assertEquals(listOf("B. Saka", "C. Palmer", "N. Jackson", "M. Ødegaard"), players)

        fragment.requireView().findViewById<View>(R.id.tab_statistics).performClick()
        val statistics = (pager.adapter as MatchPagerAdapter).getItem(1).requireView()
            .findViewById<RecyclerView>(R.id.recycler_view_statistics)
        waitUntil { statistics.adapter!!.itemCount == 6 }
        statistics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        statistics.layout(0, 0, 1080, 1920)
        val first = statistics.getChildAt(0)
        assertEquals("54", first.findViewById<TextView>(R.id.left_value).text.toString())
        assertEquals("46", first.findViewById<TextView>(R.id.right_value).text.toString())
        assertTrue(pager.currentItem == 1)
    }

    /** The account the app keeps after sign-in, as the app stores it (read when the app starts). */
    private fun signIn(country: Country) {
        val settings = Settings("EUR", "en", "Decimal", 10, false, true, false, false, false, false, false, false, "1000", "month", "", null, null, null)
        UserStorage(RuntimeEnvironment.getApplication()).saveAccount(PlayerDetails("Mr", "Sam", "Lee", "", "sam@example.com", DateOfBirth(1990, 1, 1),
            "1 Main St", "10001", "New York", country, "", 1, "2015550123", "M", country.name, true, settings, false))
    }

    private fun clickFirstOdds(fragment: Fragment) {
        shownFirstOdds(fragment)
        fragment.list(R.id.odds_list).getChildAt(0).findViewById<View>(R.id.odds1_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun geoGuardShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.never_show_again_checkbox) != null }

    @Test
    fun aBetFromInsideTheGuardedRegionIsWarnedAboutUntilTheUserTurnsTheWarningOff() {
        signIn(Country(20, "United States"))
        val fragment = openMatch(103, 1)
        waitUntil { fragment.list(R.id.odds_list).adapter!!.itemCount == 3 && App.userManager.currentUser != null }

        // Located in Sweden: no warning.
        LocationPrefs.saveCountryCode("SE")
        clickFirstOdds(fragment)
        assertFalse(geoGuardShown())

        // Located in the USA with a US account: the warning comes first.
        LocationPrefs.saveCountryCode("US")
        clickFirstOdds(fragment)
        assertTrue(geoGuardShown())
        val warning = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.never_show_again_checkbox) != null } as androidx.appcompat.app.AlertDialog
        warning.findViewById<View>(R.id.never_show_again_checkbox)!!.performClick()
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(geoGuardShown())

        // Turned off: the next bet goes straight on.
        clickFirstOdds(fragment)
        assertFalse(geoGuardShown())
    }

    @Test
    fun aLiveStreamPlaysTheLinkThatTheOperatorsScriptGives() {
        host = FragmentHost()
        val user = BettorAccount(backend.backend().url(), "sam@example.com").register().signIn()
        val nordbet = host.waitFor("NordBet") { App.operatorsManager.operators.value.firstOrNull { it.id == 1 } }
        val account = user.bookmakerAccount(1)
        val login = App.operatorsManager.loginOperator(nordbet, account["username"].asString, account["password"].asString, LoginType.CREDENTIALS,
            JsBridge(object : ParameterChangeListener { override fun onParameterChanged(key: String, message: String?) {} }),
            WebViewDispatcher(object : PropertiesListener { override fun onProperties(propertiesWebView: PropertiesWebView) {} }, 1)).test()
        host.waitFor("the NordBet login") { login.values().firstOrNull() }
        host.waitFor("the linked NordBet") { App.operatorsManager.operators.value.firstOrNull { it.id == 1 && it.operatorDetail?.loggedIn == true } }

        val fragment = MatchDetailsFragment.newInstance(102, 1).also { host.show(it) }
        host.waitFor("the live stream's button") { host.viewWithText(fragment.requireView(), "Live 1") }.performClick()
        val player = host.waitFor("the player") { fragment.videoPlayer?.container?.findViewById<PlayerView>(R.id.exoplayer_view) }
        assertEquals(backend.backend().url() + "bookmakers/nordbet/streams/op1-m102.m3u8",
            player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }
}
