package app.home

import android.webkit.WebView
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.FragmentHost
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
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

    private lateinit var host: FragmentHost

    @Before
    fun start() {
        host = FragmentHost()
    }

    @After
    fun stop() = host.close()

    @Test
    fun theStartTabShowsTheNewsPageAboveTodaysMatches() {
        host.show(HomeFragment.create())
        val view = host.current().requireView()

        // Signed out: the offline news page, from the news host setting
        val news = view.findViewById<WebView>(R.id.home_header_web_view)
        host.waitFor("the news page") { shadowOf(news).lastLoadedUrl }
        assertEquals(backend.backend().url() + "offline", shadowOf(news).lastLoadedUrl)

        val url = backend.backend().url() + "matches?date=${LocalDate.now()}&timezone=${TimeZone.getDefault().id}"
        val today = JsonParser.parseString(URL(url).readText()).asJsonObject["data"].asJsonObject["matches"].asJsonArray
        val home = today.first().asJsonObject["name"].asString.substringBefore(" - ")
        host.waitFor("today's match of $home") { host.viewWithText(view.findViewById(R.id.recycler_view), home) }
    }
}
