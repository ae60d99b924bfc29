package app.placebet

import account.edit.BetLimitationsViewData
import account.edit.BetLimitsLoader
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.common.types.SettingsPeriod
import app.match.MatchDetailsFragment
import app.util2.DateFormatter
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlaceBetTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var screen: MainScreen

    /** A call to the stand-in bookmaker Liberty Sportsbook's site, as the user's browser makes it. */
    private fun liberty(path: String, body: String, session: String = "") =
        (URL(backend.backend().url() + "bookmakers/liberty/" + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; setRequestProperty("x-session", session)
            outputStream.use { it.write(body.toByteArray()) }
            inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
        }

    /**
     * [email], in Spain, has 100 at Liberty Sportsbook (which takes no sign-ups). A notification opens match 103; the user taps
     * Liberty's odds of [outcome], answers Log in, logs in at Liberty, is back on the match and taps the odds again: the bet form.
     */
    private fun openForm(email: String, outcome: Int = R.id.odds1_container): Pair<View, String> {
        screen = MainScreen()
        val account = BettorAccount(backend.backend().url(), email).register("Spain", "EUR").signIn().bookmakerAccount(3)
        val session = liberty("login", account.toString()).get("session").asString
        liberty("deposit", """{"amount":100}""", session)
        screen.notification("exampleapp://match?t=103&s=1")
        val match = screen.current() as MatchDetailsFragment
        val odds = match.requireView().findViewById<RecyclerView>(R.id.odds_list)
        val row = { waitFor("Liberty's odds") { odds.scrollToPosition(2); odds.findViewHolderForAdapterPosition(2)?.itemView } }
        row().findViewById<View>(outcome).performClick()
        val ask = waitFor("the bookmaker's question") { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals("Log in to Liberty Sportsbook to place a bet.", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screen.idle()

        val login = screen.openNext()
        login.findViewById<EditText>(R.id.operator_login_username).setText(account["username"].asString)
        login.findViewById<EditText>(R.id.operator_login_password).setText(account["password"].asString)
        login.findViewById<Button>(R.id.operator_login_button).performClick()
        waitFor("the login's answer") { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.positive_button) }.performClick()
        screen.back()
        waitFor("Liberty's balance on the match") { row().findViewById<TextView>(R.id.operator_balance).takeIf { it.text.toString() == "EUR 100.00" } }
        row().findViewById<View>(outcome).performClick()

        val form = waitFor("the bet form") { match.childFragmentManager.fragments.filterIsInstance<PlaceBetFragment>().firstOrNull()?.view }
        waitFor("the form's details") { form.findViewById<TextView>(R.id.place_bet_seek_amount_max).text.takeIf { it.isNotEmpty() } }
        return form to session
    }

    /** Types the stake and places the bet; confirms when asked to. */
    private fun placeBet(form: View, stake: String) {
        form.findViewById<EditText>(R.id.place_bet_input_amount).setText(stake)
        form.findViewById<View>(R.id.place_bet_button).performClick()
        screen.idle()
        form.findViewById<View>(R.id.confirm_place_bet_button).takeIf { it.isShown }?.performClick()
        screen.idle()
        form.findViewById<View>(R.id.ok_connection_button).takeIf { it.isShown }?.performClick()
    }

    /** The text of the form's view [id] once it is shown on the screen (right under the odds, not below the screen's bottom). */
    private fun shown(form: View, id: Int, what: String) =
        waitFor(what) { form.findViewById<TextView>(id).takeIf { it.isShown && it.getGlobalVisibleRect(Rect()) }?.text }.toString()

    private fun warning(form: View) = shown(form, R.id.warning_message, "the warning")

    private fun placed(form: View) = shown(form, R.id.success_message, "the bet's reference")

    @Test
    fun aBetFromTheMatchScreenIsPlacedAtTheBookmaker() {
        val (form, session) = openForm("placebet@example.com")
        placeBet(form, "10")
        assertEquals("Your bet is placed.\nReference: BET-3-1", placed(form))
        assertEquals("90.00", liberty("balance", "{}", session).get("total").asString)
        assertEquals("BET-3-1", backend.backend().bets("placebet@example.com").single().get("reference").asString)
    }

    @Test
    fun aStakeOverTheBetLimitIsRefused() {
        val (form, session) = openForm("limit@example.com")
        // the user's limit as the bet-limits screen saves it: 5 a week, from now
        val limit = BetLimitsLoader().saveBetLimitations(BetLimitationsViewData(limitAmount = "5", periodSelected = SettingsPeriod.WEEK,
            limitDate = DateFormatter.formatDateTimeUtc(System.currentTimeMillis()))).test()
        waitFor("the saved limit") { limit.values().firstOrNull() ?: limit.errors().firstOrNull()?.let { throw it } }
        placeBet(form, "10")
        assertEquals("A stake of 10.00 EUR is over your bet limit. Reduce the stake.", warning(form))
        assertEquals("100.00", liberty("balance", "{}", session).get("total").asString)
        assertTrue(backend.backend().bets("limit@example.com").isEmpty())
    }

    @Test
    fun aDrawWhoseOddsMovedIsPlacedAsADrawAtTheNewOdds() {
        val (form, _) = openForm("odds@example.com", R.id.odds2_container)
        // Liberty's odds of the draw move after the form showed them
        backend.backend().setOdds(103, 10, 3, 2.11, 3.9, 3.18)
        placeBet(form, "10")
        assertEquals("The odds changed from 3.54 to 3.90. Place the bet at 3.90?", warning(form))
        form.findViewById<View>(R.id.confirm_place_bet_button).performClick()
        placed(form)
        val bet = backend.backend().bets("odds@example.com").single()
        assertEquals("X", bet["selection"].asString)
        assertEquals(3.9, bet["odds"].asDouble, 0.001)
    }
}
