package com.daldefen.android.ui.operators

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricPrompt
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.App
import app.menu2.MenuEntry
import app.operators2.OperatorSettingsFragment
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.daldefen.android.ui.common.WebViewBaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OperatorScreensTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var screen: MainScreen
    private lateinit var user: BettorAccount

    /** A user in Sweden (NordBet and Olympia Odds) signs in and opens the bookmakers list: drawer → Settings, or a notification's [deepLink]. */
    private fun operatorList(deepLink: String? = null): OperatorSettingsFragment {
        screen = MainScreen()
        user = BettorAccount(backend.backend().url(), "operators@example.com").register().signIn()
        // the list shows the bookmakers loaded when it opens
        waitFor("the sign-in's operators") { App.operatorsManager.operators.value.takeIf { it.size == 2 } }
        if (deepLink == null) screen.drawer(MenuEntry.SETTINGS) else screen.notification(deepLink)
        val list = screen.current() as OperatorSettingsFragment
        waitFor("the operators") { rows(list).takeIf { it.childCount == 2 } }
        return list
    }

    private fun rows(list: OperatorSettingsFragment) = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /** Clicks a button of NordBet's row (the first) and opens the screen it asks for. */
    private fun clickOnNordBet(list: OperatorSettingsFragment, button: Int): Activity {
        rows(list).getChildAt(0).findViewById<View>(button).performClick()
        screen.idle()
        return screen.openNext()
    }

    private fun logInToNordBet(list: OperatorSettingsFragment, password: String): String {
        val login = clickOnNordBet(list, R.id.operator_settings_button_login)
        login.findViewById<EditText>(R.id.operator_login_username).setText(user.bookmakerAccount(1).get("username").asString)
        login.findViewById<EditText>(R.id.operator_login_password).setText(password)
        login.findViewById<Button>(R.id.operator_login_button).performClick()
        val dialog = waitFor("the login's answer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val message = dialog.findViewById<TextView>(R.id.message).text.toString()
        dialog.findViewById<Button>(R.id.positive_button).performClick()
        assertTrue(login.isFinishing)
        screen.back()
        return message
    }

    /** Opens NordBet's cashier ([button]), passes the lock [check] if asked, types [amount] into its page and waits for the list's new balance. */
    private fun cashier(list: OperatorSettingsFragment, button: Int, amount: String, balance: String, check: Boolean = false) {
        val cashier = clickOnNordBet(list, button) as AppCompatActivity
        if (check) {
            waitFor("the lock check") { ShadowBiometricPrompt.getCurrentPrompt() }
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        }
        val page = waitFor("the cashier page") { cashier.supportFragmentManager.findFragmentById(R.id.web_view_container)?.view }
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("Android")
        (bridge as WebViewBaseFragment.JavaScriptBridge).notifyResult("""{"amount":"$amount"}""")
        waitFor("the balance $balance") { nordBetBalance(list).takeIf { it.text.toString() == "Balance: $balance" } }
        cashier.finish()
    }

    private fun nordBetBalance(list: OperatorSettingsFragment) =
        rows(list).getChildAt(0).findViewById<TextView>(R.id.operator_settings_balance_user_currency)

    private fun loggedIn(list: OperatorSettingsFragment) {
        logInToNordBet(list, user.bookmakerAccount(1).get("password").asString)
        waitFor("NordBet logged in") { nordBetBalance(list).takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun theRightPasswordLogsInAndTheListShowsTheBalance() {
        val list = operatorList()
        val password = user.bookmakerAccount(1).get("password").asString

        assertEquals("You are logged in to NordBet", logInToNordBet(list, password))
        assertEquals("Play responsibly. 18+", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.operator_responsible_link).text.toString())
        val balance = waitFor("NordBet's balance") { nordBetBalance(list).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Balance: 0.00", balance.text.toString())
        waitFor("the login event") { backend.backend().userEvents().find { it.get("operator_id").asInt == 1 && it.get("type_id").asInt == 1 } }
    }

    @Test
    fun aWrongPasswordShowsTheScriptsError() {
        val list = operatorList("exampleapp://operators")
        val message = logInToNordBet(list, "not-the-password")

        assertTrue(message, message.startsWith("Could not login to NordBet"))
        assertTrue(message, message.length > "Could not login to NordBet.".length)
        assertEquals(View.GONE, nordBetBalance(list).visibility)
    }

    @Test
    fun aSignUpMakesTheAccountTheFirstTime() {
        val list = operatorList()
        clickOnNordBet(list, R.id.operator_settings_button_sign_up)
        waitFor("the sign-up's answer") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "You have an account at NordBet now" } }
    }

    @Test
    fun logoutEndsTheSessionAndSaysSo() {
        val list = operatorList()
        loggedIn(list)

        val logout = clickOnNordBet(list, R.id.operator_settings_button_logout)
        val dialog = waitFor("the logout's answer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("You are logged out of NordBet", dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<TextView>(R.id.operator_responsible_link).performClick()
        assertTrue(shadowOf(logout).nextStartedActivity.dataString!!.endsWith("responsible/nordbet.html"))
        dialog.findViewById<Button>(R.id.positive_button).performClick()
        assertTrue(logout.isFinishing)
        assertTrue(backend.backend().userEvents().any { it.get("operator_id").asInt == 1 && it.get("type_id").asInt == 5 })
    }

    @Test
    fun aDepositAndAWithdrawalMoveTheBalance() {
        val list = operatorList()
        loggedIn(list)

        cashier(list, R.id.operator_settings_button_deposit, "50", "50.00")
        // a lock prompt that ends without the user passing it (here cancelled) closes the withdrawal before its page
        val cancelled = clickOnNordBet(list, R.id.operator_settings_button_withdrawal) as AppCompatActivity
        waitFor("the lock check") { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_CANCELED, "Cancelled")
        screen.idle()
        assertTrue(cancelled.isFinishing)
        assertNull(cancelled.supportFragmentManager.findFragmentById(R.id.web_view_container))
        cashier(list, R.id.operator_settings_button_withdrawal, "20", "30.00", check = true)
    }

    @Test
    fun theInfoScreenCyclesTheOperatorsLogos() {
        operatorList()
        shadowOf(screen.activity).clickMenuItem(R.id.action_info)
        val info = screen.openNext() as OperatorInfoActivity

        val logo = info.findViewById<ImageView>(R.id.operator_info_logos)
        val placeholder = logo.drawable
        val first = waitFor("a logo") { logo.drawable.takeIf { it !== placeholder } }
        waitFor("the next logo") { logo.drawable.takeIf { it !== first } }
    }

    @Test
    fun theCredentialsStayBehindTheScreenLock() {
        val list = operatorList()
        val unlocked = clickOnNordBet(list, R.id.operator_settings_image)
        assertTrue(unlocked.isFinishing)
        assertEquals(unlocked.getString(R.string.operator_credentials_not_secured), ShadowToast.getTextOfLatestToast())

        shadowOf(App.appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
        val locked = clickOnNordBet(list, R.id.operator_settings_image)
        assertFalse(locked.isFinishing)
        assertEquals(View.INVISIBLE, locked.findViewById<View>(R.id.operator_details_container).visibility)
    }

    @Test
    fun theCredentialsOpenedBeforeTheOperatorsHaveLoadedSaySo() {
        MainScreen()
        shadowOf(App.appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
        Robolectric.buildActivity(OperatorCredentialsActivity::class.java, OperatorCredentialsActivity.createIntent(App.appContext, 1)).setup()
        waitFor("the failure message") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Failed to get operator details" } }
    }
}
