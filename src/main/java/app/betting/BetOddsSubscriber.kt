package app.betting

import app.api.ApiResponse
import app.api.BetOddsData
import app.model2.Odds
import app.parsing.BetOddsAdapter
import app.reporting.LogLevel
import b8.a_2
import com.daldefen.android.operator.js.JSBridge
import io.reactivex.w_2
import io.reactivex.y_2
import log.secure.LogSender
import logging.Logger
import v7.g_2
import java.lang.reflect.Type

/**
 * Calls the operator script's betOdds function and emits the parsed odds.
 */
internal class BetOddsSubscriber(
    private val scriptApi: ScriptApiImpl,
    private val adapterType: Int,
    private val adapterKey: String,
    private val gameId: String,
    private val operatorTournamentId: String,
    private val isLive: Boolean,
    private val sportId: Int,
    private val report: OperatorReport
) : y_2<List<Odds>> {
    override fun a(it: w_2<List<Odds>>) {
        Logger.log("betOdds - operator: " + scriptApi.operator.name)
        val jsBridge = JSBridge(scriptApi.script, BetOddsCallback(this, it))
        val arguments: Map<String, Any> = mapOf(
            "gameId" to gameId,
            "operatorTournamentId" to operatorTournamentId,
            "isLive" to isLive,
            "sportId" to sportId
        )
        jsBridge.call("betOdds", listOf(report.toMap(), arguments))
    }

    class BetOddsCallback internal constructor(
        private val subscriber: BetOddsSubscriber,
        private val it: w_2<List<Odds>>
    ) : JSBridge.Callback {
        override fun onSuccess(json: String) {
            val betOddsResponseType: Type = object : a_2<ApiResponse<out BetOddsData>>() {}.e()
            val response = g_2().d().c(
                betOddsResponseType, BetOddsAdapter(
                    subscriber.adapterType,
                    subscriber.adapterKey
                )
            ).b().i<ApiResponse<BetOddsData>>(json, betOddsResponseType)
            if (response.isSuccess && response.data != null) {
                Logger.log("betOdds success - operator: " + subscriber.scriptApi.operator.name)
                val odds = (response.data as BetOddsData?)!!
                it.d(odds.odds)
            } else {
                Logger.log("betOdds failed - operator: " + subscriber.scriptApi.operator.name + " " + response.error)
                LogSender.sendLog(LogLevel.ERROR, response, subscriber.scriptApi.operator)
                val error = response.error
                val s: String = error?.message ?: ""
                it.a(Exception("Failed to get bet odds for " + subscriber.scriptApi.operator.name + ". " + s))
            }
        }

        override fun onError(error: String) {
            Logger.log("betOdds JS error - operator: " + subscriber.scriptApi.operator.name + " error: " + error)
            it.a(Exception("Failed to get bet odds for " + subscriber.scriptApi.operator.name + ".", Throwable("Error executing JS - error: " + error)))
        }
    }
}
