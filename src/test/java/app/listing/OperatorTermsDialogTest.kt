package app.listing

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.App
import app.menu2.MenuEntry
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.daldefen.android.ui.operators.OperatorLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OperatorTermsDialogTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theOperatorsChangedTermsAreShownAtItsLogin() {
        val screen = MainScreen()
        val account = BettorAccount(backend.backend().url(), "terms@example.com").register().signIn().bookmakerAccount(1)
        backend.backend().changeTerms(1, "<b>New terms</b> from 1 May")
        waitFor("the operators") { App.operatorsManager.operators.value.takeIf { it.size == 2 } }
        // drawer → Settings: NordBet's row, Login
        val rows = screen.drawer(MenuEntry.SETTINGS).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("NordBet's row") { rows.getChildAt(0) }.findViewById<View>(R.id.operator_settings_button_login).performClick()
        screen.idle()
        val login = screen.openNext() as OperatorLoginActivity
        login.findViewById<EditText>(R.id.operator_login_username).setText(account["username"].asString)
        login.findViewById<EditText>(R.id.operator_login_password).setText(account["password"].asString)
        login.findViewById<View>(R.id.operator_login_button).performClick()

        val terms = waitFor("the terms dialog") { login.supportFragmentManager.fragments.filterIsInstance<InfoDialogFragment>().firstOrNull()?.view }
        assertEquals(login.getString(R.string.operator_tac_notice_title, "NordBet", "NordBet"), terms.findViewById<TextView>(R.id.operator_tac_title).text.toString())
        assertEquals("New terms from 1 May", terms.findViewById<TextView>(R.id.operator_message_text).text.toString())

        terms.findViewById<View>(R.id.accept_button).performClick()
        val done = waitFor("the login's result") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message) }
        assertEquals(login.getString(R.string.operator_logged_in, "NordBet"), done.text.toString())
    }
}
