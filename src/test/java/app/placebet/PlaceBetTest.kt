package app.placebet

import account.edit.BetLimitationsViewData
import account.edit.BetLimitsLoader
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.App
import app.betting.JsBridge
import app.betting.ParameterChangeListener
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher
import app.common.types.SettingsPeriod
import app.match.MatchDetailsFragment
import app.operators.LoginType
import app.util2.DateFormatter
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.FragmentHost
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaceBetTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentHost

    @After
    fun close() = host.close()

    /** A call to the stand-in bookmaker NordBet's site, as the user's browser makes it. */
    private fun nordBet(path: String, body: String, session: String = "") =
        (URL(backend.backend().url() + "bookmakers/nordbet/" + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; setRequestProperty("x-session", session)
            outputStream.use { it.write(body.toByteArray()) }
            inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
        }

    /** [email] logs in to NordBet in the app with 100 on the account and opens the bet form from match 103's first odds. */
    private fun openForm(email: String): Pair<View, String> {
        host = FragmentHost()
        val user = BettorAccount(backend.backend().url(), email).register().signIn()
        val account = user.bookmakerAccount(1)
        val username = account.get("username").asString
        val password = account.get("password").asString
        val session = nordBet("login", """{"username":"$username","password":"$password"}""").get("session").asString
        nordBet("deposit", """{"amount":100}""", session)
        // the user logs in to NordBet in the app
        val nordBetOperator = host.waitFor("the operators") { App.operatorsManager.operators.value!!.firstOrNull { it.id == 1 } }
        val login = App.operatorsManager.loginOperator(nordBetOperator, username, password, LoginType.CREDENTIALS,
            JsBridge(object : ParameterChangeListener { override fun onParameterChanged(key: String, message: String?) {} }),
            WebViewDispatcher(object : PropertiesListener { override fun onProperties(propertiesWebView: PropertiesWebView) {} })).test()
        host.waitFor("the bookmaker login") { login.values().firstOrNull() ?: login.errors().firstOrNull()?.let { throw it } }

        val match = MatchDetailsFragment.newInstance(103, 1)
        host.show(match)
        val odds = host.waitFor("NordBet's odds") {
            match.requireView().findViewById<RecyclerView>(R.id.odds_list).findViewHolderForAdapterPosition(0)?.itemView
        }
        odds.findViewById<View>(R.id.odds1_container).performClick()
        val form = host.waitFor("the bet form") { match.childFragmentManager.fragments.filterIsInstance<PlaceBetFragment>().firstOrNull()?.view }
        host.waitFor("the form's details") { form.findViewById<TextView>(R.id.place_bet_seek_amount_max).text.takeIf { it.isNotEmpty() } }
        return form to session
    }

    /** Types the stake and places the bet; confirms when asked to. */
    private fun placeBet(form: View, stake: String) {
        form.findViewById<EditText>(R.id.place_bet_input_amount).setText(stake)
        form.findViewById<View>(R.id.place_bet_button).performClick()
        host.idle()
        form.findViewById<View>(R.id.confirm_place_bet_button).takeIf { it.isShown }?.performClick()
        host.idle()
        form.findViewById<View>(R.id.ok_connection_button).takeIf { it.isShown }?.performClick()
    }

    private fun warning(form: View) =
        host.waitFor("the warning") { form.findViewById<TextView>(R.id.warning_message).takeIf { it.isShown }?.text }.toString()

    @Test
    fun aBetFromTheMatchScreenIsPlacedAtTheBookmaker() {
        val (form, session) = openForm("placebet@example.com")
        placeBet(form, "10")
        val message = host.waitFor("the bet's reference") { form.findViewById<TextView>(R.id.success_message).takeIf { it.isShown }?.text }
        assertEquals("Your bet is placed.\nReference: BET-1-1", message.toString())
        assertEquals("90.00", nordBet("balance", "{}", session).get("total").asString)
        assertEquals("BET-1-1", backend.backend().bets("placebet@example.com").single().get("reference").asString)
    }

    @Test
    fun aStakeOverTheBetLimitIsRefused() {
        val (form, session) = openForm("limit@example.com")
        // the user's limit as the bet-limits screen saves it: 5 a week, from now
        val limit = BetLimitsLoader().saveBetLimitations(BetLimitationsViewData(limitAmount = "5", periodSelected = SettingsPeriod.WEEK,
            limitDate = DateFormatter.formatDateTimeUtc(System.currentTimeMillis()))).test()
        host.waitFor("the saved limit") { limit.values().firstOrNull() ?: limit.errors().firstOrNull()?.let { throw it } }
        placeBet(form, "10")
        assertEquals("A stake of 10.00 SEK is over your bet limit. Reduce the stake.", warning(form))
        assertEquals("100.00", nordBet("balance", "{}", session).get("total").asString)
        assertTrue(backend.backend().bets("limit@example.com").isEmpty())
    }

    @Test
    fun changedOddsAreShownBeforeTheBetIsPlaced() {
        val (form, session) = openForm("odds@example.com")
        // NordBet's odds of the home win move after the form showed them
        backend.backend().setOdds(103, 10, 1, 2.5, 3.5, 3.22)
        placeBet(form, "10")
        assertEquals("The odds changed from 2.17 to 2.50. Place the bet at 2.50?", warning(form))
        host.waitFor("the odds update at the backend") { backend.backend().requests().firstOrNull { it.startsWith("POST /updateodds") } }
        assertEquals("100.00", nordBet("balance", "{}", session).get("total").asString)
    }
}
