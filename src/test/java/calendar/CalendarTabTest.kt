package calendar

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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

    /** The matches the stand-in serves for a day (in the app's time zone), as the tab should count them. */
    private fun served(day: LocalDate, sport: Int? = null): List<JsonObject> {
        val url = backend.backend().url() + "matches?date=$day&timezone=${TimeZone.getDefault().id}" + (sport?.let { "&sport=$it" } ?: "")
        return JsonParser.parseString(URL(url).readText()).asJsonObject["data"].asJsonObject["matches"].asJsonArray.map { it.asJsonObject }
    }

    private fun tabCount(tabs: RecyclerView, title: String, expected: Int) = waitFor("$title's tab to count $expected") {
        (0 until tabs.childCount).map { tabs.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tab_title).text == title }
            ?.findViewById<TextView>(R.id.tab_count)?.text?.toString()?.takeIf { it == expected.toString() }
    }

    @Test
    fun afterASportPickTheDayTabsCountWhatTheDaysListAndTheFiltersNarrowThem() {
        val screen = MainScreen()
        screen.tab(R.id.menu_container)
        val drawerSports = screen.activity.findViewById<RecyclerView>(R.id.sports_recycler_view)
        waitFor("the drawer's sports") { drawerSports.getChildAt(0) }.performClick()
        val view = screen.tab(R.id.bottom_navigation_calendar_container).requireView()
        val tabs = view.findViewById<RecyclerView>(R.id.calendar_tabs)

        // The calendar's filter shows the sport picked in the drawer (the stand-in's sports in their order)
        view.findViewById<View>(R.id.calendar_filter_button).performClick()
        val sports = view.findViewById<RecyclerView>(R.id.calendar_sports)
        val picked = waitFor("the picked sport") {
            (0 until sports.childCount).map { sports.getChildAt(it) }.singleOrNull { it.findViewById<View>(R.id.sport_flag).isSelected }
        }
        val sport = JsonParser.parseString(URL(backend.backend().url() + "sports").readText()).asJsonObject["data"].asJsonObject
            .entrySet().first { it.value.isJsonArray }.value.asJsonArray[sports.getChildAdapterPosition(picked)].asJsonObject["id"].asInt
        val today = LocalDate.now()
        tabCount(tabs, "Today", served(today, sport).size)
        tabCount(tabs, "Tomorrow", served(today.plusDays(1), sport).size)
        val first = served(today, sport).first()["name"].asString.substringBefore(" - ")
        waitFor("today's page to list $first") { screen.viewWithText(view.findViewById(R.id.calendar_pager), first) }

        // Unpicked in the filter: all sports; then only the matches whose name holds the text
        picked.performClick()
        tabCount(tabs, "Today", served(today).size)
        val team = served(today).first()["name"].asString.substringBefore(" - ")
        view.findViewById<EditText>(R.id.calendar_query).setText(team)
        tabCount(tabs, "Today", served(today).count { it["name"].asString.contains(team) })
    }
}
