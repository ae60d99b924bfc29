package com.daldefen.android.ui.operators

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.AccountEvent
import app.App
import app.operators2.OperatorSettingsFragment
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.FragmentHost
import com.daldefen.android.ui.common.WebViewBaseFragment
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OperatorScreensTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentHost
    private lateinit var user: BettorAccount
    private val opened = mutableListOf<Intent>()
    private var requests: Disposable? = null

    /** A signed-in user in Sweden (NordBet and Olympia Odds) with the operator list open. */
    private fun operatorList(): OperatorSettingsFragment {
        host = FragmentHost()
        user = BettorAccount(backend.backend().url(), "operators@example.com").register().signIn()
        // the sign-in loads the operators of the user's country; the list shows the ones loaded when it opens
        host.waitFor("the sign-in's operators") { App.operatorsManager.operators.value.takeIf { it.size == 2 } }
        requests = App.observeEventsOf(AccountEvent.ActivityRequest::class).subscribe { opened.add(it.creator(host.activity)) }
        val list = OperatorSettingsFragment.createFragment()
        host.show(list)
        host.waitFor("the operators") { rows(list).takeIf { it.childCount == 2 } }
        return list
    }

    @After
    fun close() {
        requests?.dispose()
        if (::host.isInitialized) host.close()
    }

    private fun rows(list: OperatorSettingsFragment) = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /** Clicks a button of NordBet's row (the first) and opens the screen it asks for. */
    private fun clickOnNordBet(list: OperatorSettingsFragment, button: Int): Activity {
        rows(list).getChildAt(0).findViewById<View>(button).performClick()
        host.idle()
        val intent = opened.removeAt(opened.size - 1)
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun logInToNordBet(list: OperatorSettingsFragment, password: String): String {
        val login = clickOnNordBet(list, R.id.operator_settings_button_login)
        host.idle()
        login.findViewById<EditText>(R.id.operator_login_username).setText(user.bookmakerAccount(1).get("username").asString)
        login.findViewById<EditText>(R.id.operator_login_password).setText(password)
        login.findViewById<Button>(R.id.operator_login_button).performClick()
        val dialog = host.waitFor("the login's answer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val message = dialog.findViewById<TextView>(R.id.message).text.toString()
        dialog.findViewById<Button>(R.id.positive_button).performClick()
        assertTrue(login.isFinishing)
        backTo(list)
        return message
    }

    /** The list comes to the front again, as when the screen on top of it closes. */
    private fun backTo(list: OperatorSettingsFragment) = listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).forEach {
        host.activity.supportFragmentManager.beginTransaction().setMaxLifecycle(list, it).commitNow()
    }

    /** Opens NordBet's cashier ([button]), passes the lock [check] if asked, types [amount] into its page and waits for the list's new balance. */
    private fun cashier(list: OperatorSettingsFragment, button: Int, amount: String, balance: String, check: Boolean = false) {
        val screen = clickOnNordBet(list, button) as AppCompatActivity
        if (check) {
            host.waitFor("the lock check") { ShadowBiometricPrompt.getCurrentPrompt() }
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        }
        val page = host.waitFor("the cashier page") { screen.supportFragmentManager.findFragmentById(R.id.web_view_container)?.view }
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("Android")
        (bridge as WebViewBaseFragment.JavaScriptBridge).notifyResult("""{"amount":"$amount"}""")
        host.waitFor("the balance $balance") { nordBetBalance(list).takeIf { it.text.toString() == "Balance: $balance" } }
        screen.finish()
    }

    private fun nordBetBalance(list: OperatorSettingsFragment) =
        rows(list).getChildAt(0).findViewById<TextView>(R.id.operator_settings_balance_user_currency)

    @Test
    fun theRightPasswordLogsInAndTheListShowsTheBalance() {
        val list = operatorList()
        val password = user.bookmakerAccount(1).get("password").asString

        assertEquals("You are logged in to NordBet", logInToNordBet(list, password))
        val balance = host.waitFor("NordBet's balance") { nordBetBalance(list).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Balance: 0.00", balance.text.toString())
        host.waitFor("the login event") { backend.backend().userEvents().find { it.get("operator_id").asInt == 1 && it.get("type_id").asInt == 1 } }
    }

    @Test
    fun aWrongPasswordShowsTheScriptsError() {
        val list = operatorList()
        val message = logInToNordBet(list, "not-the-password")

        assertTrue(message, message.startsWith("Could not login to NordBet"))
        assertTrue(message, message.length > "Could not login to NordBet.".length)
        assertEquals(View.GONE, nordBetBalance(list).visibility)
    }

    @Test
    fun logoutEndsTheSessionAndSaysSo() {
        val list = operatorList()
        logInToNordBet(list, user.bookmakerAccount(1).get("password").asString)
        host.waitFor("NordBet logged in") { nordBetBalance(list).takeIf { it.visibility == View.VISIBLE } }

        val logout = clickOnNordBet(list, R.id.operator_settings_button_logout)
        val dialog = host.waitFor("the logout's answer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("You are logged out of NordBet", dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<Button>(R.id.positive_button).performClick()
        assertTrue(logout.isFinishing)
        assertTrue(backend.backend().userEvents().any { it.get("operator_id").asInt == 1 && it.get("type_id").asInt == 5 })
    }

    @Test
    fun aDepositAndAWithdrawalMoveTheBalance() {
        val list = operatorList()
        logInToNordBet(list, user.bookmakerAccount(1).get("password").asString)
        host.waitFor("NordBet logged in") { nordBetBalance(list).takeIf { it.visibility == View.VISIBLE } }

        cashier(list, R.id.operator_settings_button_deposit, "50", "50.00")
        cashier(list, R.id.operator_settings_button_withdrawal, "20", "30.00", check = true)
    }

    @Test
    fun theInfoScreenCyclesTheOperatorsLogos() {
        val list = operatorList()
        list.onOptionsItemSelected(RoboMenuItem(R.id.action_info))
        val info = Robolectric.buildActivity(OperatorInfoActivity::class.java, opened.single()).setup().get()

        val logo = info.findViewById<ImageView>(R.id.operator_info_logos)
        val placeholder = logo.drawable
        val first = host.waitFor("a logo") { logo.drawable.takeIf { it !== placeholder } }
        host.waitFor("the next logo") { logo.drawable.takeIf { it !== first } }
    }

    @Test
    fun theCredentialsStayBehindTheScreenLock() {
        operatorList()
        val context = App.appContext
        val intent = OperatorCredentialsActivity.createIntent(context, 1)

        val unlocked = Robolectric.buildActivity(OperatorCredentialsActivity::class.java, intent).setup().get()
        assertTrue(unlocked.isFinishing)
        assertEquals(context.getString(R.string.operator_credentials_not_secured), ShadowToast.getTextOfLatestToast())

        shadowOf(context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
        val locked = Robolectric.buildActivity(OperatorCredentialsActivity::class.java, intent).setup().get()
        assertFalse(locked.isFinishing)
        assertEquals(View.INVISIBLE, locked.findViewById<View>(R.id.operator_details_container).visibility)
    }
}
