package app.home

import android.webkit.WebView
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.LocalDate
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class StartTabTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theStartTabShowsTheNewsPageAboveTodaysMatches() {
        val screen = MainScreen()
        val view = (screen.current() as HomeFragment).requireView()

        // Signed out: the offline news page, from the news host setting
        val news = view.findViewById<WebView>(R.id.home_header_web_view)
        waitFor("the news page") { shadowOf(news).lastLoadedUrl }
        assertEquals(backend.backend().url() + "offline", shadowOf(news).lastLoadedUrl)

        val url = backend.backend().url() + "matches?date=${LocalDate.now()}&timezone=${TimeZone.getDefault().id}"
        val today = JsonParser.parseString(URL(url).readText()).asJsonObject["data"].asJsonObject["matches"].asJsonArray
        val home = today.first().asJsonObject["name"].asString.substringBefore(" - ")
        waitFor("today's match of $home") { screen.viewWithText(view.findViewById(R.id.recycler_view), home) }
    }
}
