/*
 * Runs the operator script's betOdds function through a JSBridge and turns its JSON reply into one
 * list of odds for an RxJava Single. subscribe builds the arguments and starts the call.
 * BetOddsCallback then gets either the reply JSON or a script error, and each of its paths ends in
 * exactly one onSuccess or onError. Parsing reads the adapter type and key through the callback's
 * reference to the subscriber.
 */
package app.betting

import app.network.models.ApiResponse
import app.network.models.OddsData
import app.model2.Odds
import app.network.parsers.OddsParser
import app.reporting.LogLevel
import com.google.gson.reflect.TypeToken
import com.daldefen.android.operator.js.JSBridge
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import log.secure.LogSender
import logging.Logger
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * Calls the operator script's betOdds function and emits the parsed odds.
 */
internal class BetOddsSubscriber(
    private val scriptApi: JsOperatorService,
    private val adapterType: Int,
    private val adapterKey: String,
    private val gameId: String,
    private val operatorTournamentId: String,
    private val isLive: Boolean,
    private val sportId: Int,
    private val report: JSUser
) : SingleOnSubscribe<List<Odds>> {
    override fun subscribe(it: SingleEmitter<List<Odds>>) {
        Logger.log("betOdds - operator: " + scriptApi.operator.name)
        // The callback keeps this subscriber and the emitter, so the Single completes only when
        // the script answers.
        val jsBridge = JSBridge(scriptApi.script, BetOddsCallback(this, it))
        val arguments: Map<String, Any> = mapOf(
            "gameId" to gameId,
            "operatorTournamentId" to operatorTournamentId,
            "isLive" to isLive,
            "sportId" to sportId
        )
        // The script gets two positional arguments: the report's map first, then the request map.
        jsBridge.call("betOdds", listOf(report.toMap(), arguments))
    }

    class BetOddsCallback internal constructor(
        private val subscriber: BetOddsSubscriber,
        private val it: SingleEmitter<List<Odds>>
    ) : JSBridge.Callback {
        override fun onSuccess(json: String) {
            // The same Type is both registered and read, so OddsParser handles the top-level
            // response.
            val betOddsResponseType: Type = object : TypeToken<ApiResponse<out OddsData>>() {}.type
            val response: ApiResponse<OddsData>? = try {
                GsonBuilder().setLenient().registerTypeAdapter(
                    betOddsResponseType, OddsParser(
                        subscriber.adapterType,
                        subscriber.adapterKey
                    )
                ).create().fromJson<ApiResponse<OddsData>>(json, betOddsResponseType)
            } catch (e: Exception) {
                // Parse failures keep their cause, and the return stops the emitter from being
                // signalled twice.
                it.onError(Exception("Failed to get bet odds for " + subscriber.scriptApi.operator.name + ".", e))
                return
            }
            // Gson yields null for empty input, which gets its own error without a cause.
            if (response == null) {
                it.onError(Exception("Failed to get bet odds for " + subscriber.scriptApi.operator.name + "."))
                return
            }
            // Success needs both the flag and data; otherwise the error message, or an empty
            // string, is appended.
            if (response.isSuccess && response.data != null) {
                Logger.log("betOdds success - operator: " + subscriber.scriptApi.operator.name)
                val odds = response.data
                it.onSuccess(odds.odds)
            } else {
                Logger.log("betOdds failed - operator: " + subscriber.scriptApi.operator.name + " " + response.error)
                LogSender.sendLog(LogLevel.ERROR, response, subscriber.scriptApi.operator)
                val error = response.error
                val s: String = error?.message ?: ""
                it.onError(Exception("Failed to get bet odds for " + subscriber.scriptApi.operator.name + ". " + s))
            }
        }

        /**
         * Script failures wrap the JS error text as the cause.
         */
        override fun onError(error: String) {
            Logger.log("betOdds JS error - operator: " + subscriber.scriptApi.operator.name + " error: " + error)
            it.onError(Exception("Failed to get bet odds for " + subscriber.scriptApi.operator.name + ".", Throwable("Error executing JS - error: " + error)))
        }
    }
}
