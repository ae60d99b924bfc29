package com.daldefen.android.testing

import android.content.Intent
import android.os.Looper
import app.App
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.robolectric.Shadows.shadowOf

/** A user of the backend stand-in, registered there and signed in to the app, who places bets. */
class BettorAccount(private val backendUrl: String, val email: String) {

    fun register(country: String = "Sweden", currency: String = "SEK"): BettorAccount {
        post("register", """{"data":{"first_name":"Bo","last_name":"Bettor","birth_date":"1990-01-01T00:00:00Z","country":"$country","settings":
            {"currency":"$currency","language":"en","odds_format":"Decimal","default_bet_amount":10,"log_enabled":false,
             "tac_accepted":true,"notify_global":false,"notify_favorites":false,"notify_favorite_match":false,
             "notify_bet_match":false,"notify_bet_outcome":false,"notify_bonus":false,"limit_amount":"0",
             "limit_period":"0","limit_date":""}}}""")
        return this
    }

    /** Signs in to the app as the sign-in screen does. */
    fun signIn(): BettorAccount {
        FirebaseAuth.getInstance().signIn(email, "Bo Bettor")
        // the extras that the sign-in screen's stand-in hands back
        val result = Intent().putExtra("stand_in_email", email).putExtra("stand_in_name", "Bo Bettor")
        // the token comes through a Task whose listeners run on the main looper, so the looper turns while it waits
        val login = App.userManager.loginWithIdpResponse(IdpResponse.fromResultIntent(result)!!).test()
        while (login.valueCount() + login.errorCount() == 0) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        login.assertNoErrors()
        return this
    }

    /** Places a bet at the stand-in, [daysAgo] days back. */
    fun placeBet(operator: Int, match: Int, reference: String, stake: Double, odds: Double, status: Int = 0, daysAgo: Int = 0) {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getDefault() }
        val created = format.format(Date(System.currentTimeMillis() - daysAgo * 86_400_000L))
        post("placebet", """{"data":{"bet":{"operator_id":$operator,"match_id":$match,"sport_id":1,"selection":"1",
            "submarket_id":1,"odds":"$odds","stake":$stake,"currency":"SEK","create_date":"$created",
            "potential_outcome":${stake * odds},"bet_placed":true,"reference":"$reference","tournament_id":100,
            "bet_status":$status,"ht_score":null,"at_score":null,"time_score":null}}}""")
    }

    /** The stand-in bookmaker account that the backend generates for this user at [operator]. */
    fun bookmakerAccount(operator: Int): JsonObject =
        call("GET", "generateuser?operator=$operator", null).getAsJsonObject("data")

    private fun post(path: String, body: String): JsonObject = call("POST", path, body)

    private fun call(method: String, path: String, body: String?): JsonObject {
        val connection = URL(backendUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "Bearer idtoken:$email")
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
    }
}
