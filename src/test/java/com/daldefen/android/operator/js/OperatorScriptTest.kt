package com.daldefen.android.operator.js

import android.os.Looper
import app.App
import app.betting.JSUser
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.ScriptApi
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import app.common.types.Country
import app.common.types.DateOfBirth
import app.model2.Settings
import app.operators.LoginType
import com.daldefen.android.AppInitializer
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import location.GeoLocation
import log.secure.PublicKeyManager
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.util.concurrent.TimeUnit

/** The NordBet stand-in's script run through JSBridge (Rhino) against the stand-in bookmaker. */
@RunWith(RobolectricTestRunner::class)
class OperatorScriptTest {
    @get:Rule
    val backend = BackendRule()

    private val nordbet = Operator(1, "NordBet", "", "", true, true, true, true, true, "", "", "", "", "", "", null, null, true, false, false)
    private val player = PlayerDetails("", "Anna", "Berg", "", "anna@example.com", DateOfBirth(1990, 1, 1), "", "", "",
        Country(11, "Sweden"), "", 1, "", "", "", true,
        Settings("SEK", "en", "1", 10, false, true, false, false, false, false, false, false, "", "", "", null, null, null), false)
    private val cashier = WebViewDispatcher(object : PropertiesListener {
        override fun onProperties(propertiesWebView: PropertiesWebView) {}
    }, nordbet.id)
    private lateinit var api: ScriptApi

    @Before
    fun start() {
        AppInitializer.start()
        api = ScriptApi.create(URL(backend.backend().url() + "operators/nordbet.js").readText(), nordbet)
        api.signIn(JSUser.fromLogin("anna", "pw1", player), cashier).blockingGet() // the account at the bookmaker
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 1000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun login(password: String) =
        api.cancelOrder(JSUser.fromRegistration("anna", password, LoginType.CREDENTIALS.label, player), null, cashier)

    @Test
    fun aScriptFailureReachesTheBackendsLogEncrypted() {
        PublicKeyManager.publicKey = null // a key fetched from an earlier test's stand-in would not be this one's
        ConfigurationRepository.refreshConfiguration() // names the log key, which PublicKeyManager fetches
        App.locationSubject.onNext(GeoLocation(59.3, 18.0, "SE", null))
        waitFor { PublicKeyManager.publicKey != null }

        login("wrong").test().awaitDone(10, TimeUnit.SECONDS).assertError(Exception::class.java)

        waitFor { backend.backend().logs().isNotEmpty() }
        val log = backend.backend().logs().single()
        assertNotEquals(log["text"].asString, log["message"].asString)
        assertTrue(log["text"].asString.contains("Wrong username or password"))
    }

    @Test
    fun theBookmakersScriptsAreFetchedAgainWhenTheAppComesBack() {
        val screen = MainScreen()
        BettorAccount(backend.backend().url(), "scripts@example.com").register().signIn()
        waitFor { App.operatorsManager.operators.value.size == 2 }
        val scripts = { backend.backend().requests().map { it.substringBefore('?') }.filter { it.startsWith("GET /operators/") } }
        val before = scripts().size
        // the user leaves the app and comes back: the scripts' ten-minute refresh starts again
        screen.controller.pause().stop()
        screen.controller.restart().resume()
        waitFor { scripts().drop(before).containsAll(listOf("GET /operators/nordbet.js", "GET /operators/olympia.js")) }
    }
}
