package calendar

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.FragmentHost
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL
import java.time.LocalDate
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CalendarTabTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentHost

    @Before
    fun start() {
        host = FragmentHost()
    }

    @After
    fun stop() = host.close()

    /** The matches the stand-in serves for a day (in the app's time zone), as the tab should count them. */
    private fun served(day: LocalDate, sport: Int? = null): List<JsonObject> {
        val url = backend.backend().url() + "matches?date=$day&timezone=${TimeZone.getDefault().id}" + (sport?.let { "&sport=$it" } ?: "")
        return JsonParser.parseString(URL(url).readText()).asJsonObject["data"].asJsonObject["matches"].asJsonArray.map { it.asJsonObject }
    }

    private fun tabCount(tabs: RecyclerView, title: String, expected: Int) = host.waitFor("$title's tab to count $expected") {
        (0 until tabs.childCount).map { tabs.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tab_title).text == title }
            ?.findViewById<TextView>(R.id.tab_count)?.text?.toString()?.takeIf { it == expected.toString() }
    }

    @Test
    fun dayTabsCountTheDaysMatchesAndTheSportAndTextFiltersNarrowThem() {
        host.show(CalendarFragment.newInstance(ConfigurationRepository.calendarConfig()))
        val view = host.current().requireView()
        val tabs = view.findViewById<RecyclerView>(R.id.calendar_tabs)
        val today = LocalDate.now()

        tabCount(tabs, "Today", served(today).size)
        tabCount(tabs, "Tomorrow", served(today.plusDays(1)).size)
        val firstToday = served(today).first()["name"].asString.substringBefore(" - ")
        host.waitFor("today's page to list $firstToday") { host.viewWithText(view.findViewById(R.id.calendar_pager), firstToday) }

        // Only the second sport of the stand-in's list
        view.findViewById<View>(R.id.calendar_filter_button).performClick()
        val sport = JsonParser.parseString(URL(backend.backend().url() + "sports").readText())
            .asJsonObject["data"].asJsonObject.entrySet().first { it.value.isJsonArray }.value.asJsonArray[1].asJsonObject["id"].asInt
        val sports = view.findViewById<RecyclerView>(R.id.calendar_sports)
        host.waitFor("the sports") { sports.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        tabCount(tabs, "Today", served(today, sport).size)

        // And only the matches whose name holds the text
        val team = served(today, sport).first()["name"].asString.substringBefore(" - ")
        view.findViewById<EditText>(R.id.calendar_query).setText(team)
        tabCount(tabs, "Today", served(today, sport).count { it["name"].asString.contains(team) })
    }
}
