package com.daldefen.android.ui.account

import account.edit.AccountOptionsFragment
import account.edit.BetLimitationsFragment
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import app.App
import app.menu2.MenuEntry
import app.updatefrequency.UpdateFrequencyFragment
import com.daldefen.android.DaldefenApplication
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.startApp
import com.daldefen.android.testing.waitFor
import com.daldefen.android.ui.MainActivity
import com.daldefen.android.ui.terms.TermsFragment
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountMenuTest {
    @get:Rule
    val backend = BackendRule()

    private val email = "mia@example.com"
    private lateinit var main: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun closeMain() { controller.pause().stop().destroy() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun screen() = main.fragmentNavigator.currentFragment!!

    private fun View.withText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

    /** Clicks the row of [root] that shows [text] and gives the screen that is then shown. */
    private fun click(root: () -> View, text: String): Any {
        var row = waitFor("a row '$text'") { root().withText(text) }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        idle()
        return screen()
    }

    /** A registered user (with the limit period the app's sign-up sends), signed in, opens the account menu from the main screen's drawer. */
    private fun openMenu() {
        startApp()
        (URL(backend.backend().url() + "register").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Authorization", "Bearer idtoken:$email")
            outputStream.write("""{"data":{"first_name":"Mia","last_name":"Lind","country":"Sweden","birth_date":"1990-01-01T00:00:00Z","settings":{"currency":"SEK",
                "language":"en","odds_format":"Decimal","default_bet_amount":10,"tac_accepted":true,"limit_amount":"0","limit_period":"week","limit_date":""}}}""".toByteArray())
            check(responseCode == 200)
        }
        BettorAccount(backend.backend().url(), email).signIn()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        assertTrue(drawer(MenuEntry.ACCOUNT) is AccountOptionsFragment)
    }

    private fun drawer(entry: MenuEntry): Any {
        main.findViewById<View>(R.id.menu_container).performClick()
        idle()
        return click({ main.findViewById(R.id.drawer_recycler_view) }, main.getString(entry.title))
    }

    private fun row(title: Int): Any =
        click({ screen().requireView() }, main.getString(title, main.getString(R.string.app_name)))

    private fun back(): Any {
        main.onBackPressed()
        idle()
        return screen()
    }

    @Test
    fun eachAccountMenuItemOpensItsScreen() {
        openMenu()
        assertTrue(row(R.string.side_menu_daldefen_account) is EditAccountFragment)
        assertTrue(back() is AccountOptionsFragment)
        assertTrue(row(R.string.side_menu_settings) is SettingsFragment)
        back()
        assertTrue(row(R.string.side_menu_update_frequency) is UpdateFrequencyFragment)
        back()
        assertTrue(row(R.string.side_menu_terms_and_conditions) is TermsFragment)
        val terms = screen().requireView().findViewById<WebView>(R.id.web_view)
        assertEquals("https://app-terms-se.example/terms-and-conditions/", waitFor("the terms of the user's country") { shadowOf(terms).lastLoadedUrl })
        back()
        row(R.string.side_menu_logout)
        waitFor("the logout at the backend") { backend.backend().requests().firstOrNull { it == "POST /logout" } }
        waitFor("the signed-out session") { (App.userManager.currentUser == null).takeIf { it } }
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(screen() is AccountOptionsFragment)
    }

    @Test
    fun logoutSignsOutAlsoWhenTheBackendCannotBeReached() {
        openMenu()
        backend.backend().stop()
        row(R.string.side_menu_logout)
        waitFor("the signed-out session") { (App.userManager.currentUser == null).takeIf { it } }
    }

    @Test
    fun theThemeSwitchInSettingsTurnsOnNightModeAndTheSettingsAreSavedAtTheBackend() {
        openMenu()
        row(R.string.side_menu_settings)
        waitFor("the bright theme shown") { main.findViewById<SwitchCompat>(R.id.settings_dark_bright)?.takeIf { it.isChecked } }.performClick()
        idle()
        assertFalse((main.application as DaldefenApplication).isBrightTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(main.isDestroyed) // recreated in the dark theme
        main = controller.get()
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        drawer(MenuEntry.ACCOUNT)
        assertTrue(row(R.string.side_menu_settings) is SettingsFragment)
        waitFor("the dark theme shown") { main.findViewById<SwitchCompat>(R.id.settings_dark_bright)?.takeIf { !it.isChecked } }
        main.findViewById<SwitchCompat>(R.id.settings_favourites).performClick()
        main.findViewById<EditText>(R.id.settings_bet_amount).setText("25")
        main.findViewById<Button>(R.id.settings_button_done).performClick()
        val saved = waitFor("the settings at the backend") {
            backend.backend().users()[email]!!.getAsJsonObject("settings").takeIf { it.get("notify_favorites")?.asBoolean == true }
        }
        assertEquals(25, saved.get("default_bet_amount").asInt)
    }

    @Test
    fun aSettingsSaveThatFailsSaysSo() {
        openMenu()
        row(R.string.side_menu_settings)
        val done = waitFor("the settings") { main.findViewById<Button>(R.id.settings_button_done) }
        backend.backend().stop()
        done.performClick()
        waitFor("the failure message") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Something went wrong, please try again" } }
        assertTrue(screen() is SettingsFragment)
    }

    @Test
    fun aBetLimitLocksItsInputsWhileItsCountdownRuns() {
        openMenu()
        row(R.string.side_menu_settings)
        waitFor("the settings") { main.findViewById<View>(R.id.settings_bet_limitations) }.performClick()
        idle()
        assertTrue(screen() is BetLimitationsFragment)
        val amount = waitFor("the limits") { main.findViewById<EditText>(R.id.settings_limit_amount)?.takeIf { it.text.toString() == "0" } }
        amount.setText("100")
        main.findViewById<Button>(R.id.settings_activate_button).performClick()

        waitFor("the locked inputs") { (!amount.isEnabled).takeIf { it } }
        assertFalse(main.findViewById<Button>(R.id.settings_activate_button).isEnabled)
        assertFalse(main.findViewById<Spinner>(R.id.period_time_spinner_title).isEnabled)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.warning_bet_limitation).visibility)
        assertTrue(main.findViewById<TextView>(R.id.tv_countdown).text.isNotEmpty())
        assertEquals("100", backend.backend().users()[email]!!.getAsJsonObject("settings").get("limit_amount").asString)
    }
}
