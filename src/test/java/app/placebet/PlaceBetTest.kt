package app.placebet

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
import app.match.MatchDetailsFragment
import app.operators.LoginType
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.FragmentHost
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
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

    @Test
    fun aBetFromTheMatchScreenIsPlacedAtTheBookmaker() {
        host = FragmentHost()
        val user = BettorAccount(backend.backend().url(), "placebet@example.com").register().signIn()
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
        host.waitFor("the form's details") { form.findViewById<View>(R.id.place_bet_buttons).takeIf { it.isShown } }
        form.findViewById<EditText>(R.id.place_bet_input_amount).setText("10")
        form.findViewById<View>(R.id.place_bet_button).performClick()
        host.waitFor("the confirmation") { form.findViewById<View>(R.id.confirm_place_bet_button).takeIf { it.isShown } }.performClick()
        host.idle()
        form.findViewById<View>(R.id.ok_connection_button).takeIf { it.isShown }?.performClick()
        val message = host.waitFor("the bet's reference") { form.findViewById<TextView>(R.id.success_message).takeIf { it.isShown }?.text }
        assertEquals("Your bet is placed.\nReference: BET-1-1", message.toString())
        assertEquals("90.00", nordBet("balance", "{}", session).get("total").asString)
        assertEquals("BET-1-1", backend.backend().bets("placebet@example.com").single().get("reference").asString)
    }
}
