/*
 * Runs one operator's script through a JSBridge and exposes each script function as an RxJava
 * Single. Each method builds its Single inside Single.create. It passes the script, argument maps
 * and a callback to a new JSBridge and calls one named function. The callback parses the returned
 * JSON with a lenient Gson holding one registered parser, then resolves the emitter. Work is
 * subscribed on the scheduler OperatorExecutors gives for this operator, and memory info is logged
 * at subscribe, success and error. When a response is flagged unsuccessful, the whole parsed
 * response is also sent through LogSender together with the operator.
 */
package app.betting

import app.network.parsers.BetHistoryParser
import app.network.parsers.BetReferenceParser
import app.network.parsers.LoginParser
import app.network.parsers.BalanceParser
import app.network.parsers.StreamParser
import app.network.parsers.ResponseParser
import app.common.enums.BetStatus
import app.betting.model.Operator
import logging.Logger
import app.model2.Odds
import app.operators.BetHistory
import app.operators.OperatorBalance
import app.operators.OperatorBetHistory
import app.operators.OperatorExecutors
import app.operators.Credentials
import app.reporting.LogLevel
import app.network.models.ApiResponse
import app.network.models.Balance
import app.network.models.StreamData
import app.network.models.BetReference
import app.network.models.LoginData
import app.util2.MemoryInfo
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.daldefen.android.operator.js.JSBridge
import io.reactivex.Single
import log.secure.LogSender
import org.joda.time.LocalDate

/**
 * Holds only the script text and the Operator record, both read-only. Every call builds its own
 * Gson, callback and bridge from them, so the methods share no mutable state and may run in any
 * order.
 */
class JsOperatorService(
    internal val script: String,
    internal val operator: Operator
) : ScriptApi {

    /**
     * Runs the script's register function with the user's map inside the WebView dispatcher and
     * emits the username and password from the parsed response as Credentials. Nothing runs until
     * subscription. The create block then executes on the operator's scheduler, and each new
     * subscriber starts a fresh script call.
     */
    override fun signIn(user: JSUser, webView: WebViewDispatcher): Single<Credentials> {
        return Single.create<Credentials> { emitter ->
            Logger.log("register - operator: ${operator.name} username: ${user.username}")
            // The callback is the only thing that resolves the emitter: onSuccess receives the raw
            // JSON text and onError the script's error text. A Single honours only its first
            // terminal signal, so whichever branch fires first decides the result.
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    // The token's type is both the adapter key and the fromJson target, so Gson
                    // hands the whole document to LoginParser instead of reflecting over
                    // ApiResponse. setLenient relaxes Gson's parsing rules for the script's
                    // output.
                    val type = OddsWildcardTypeToken().type
                    val response = GsonBuilder().setLenient()
                            .registerTypeAdapter(type, LoginParser()).create()
                            .fromJson<ApiResponse<LoginData>>(json, type)

                    // Both the success flag and non-null data are required. A response marked
                    // successful but carrying no data takes the failure branch.
                    if (response.success && response.data != null) {
                        Logger.log("register success - operator: ${operator.name} username: ${response.data.username}")
                        // The emitted credentials come from the script's response, not from the
                        // input user, so they are whatever the script reports.
                        emitter.onSuccess(Credentials(response.data.username, response.data.password))

                    } else {
                        // Failed to register
                        Logger.log("register failed - operator: ${operator.name} username: ${user.username}")
                        // The full parsed response goes to the remote log with the operator, so
                        // the log holds the script's whole error object, not just its message.
                        LogSender.sendLog(LogLevel.ERROR, response, operator)
                        // A missing error or message falls back to an empty string. The exception
                        // text then ends with the operator name, a period and a trailing space,
                        // for example "Failed to register with X. ".
                        val description = response.error?.message ?: ""
                        emitter.onError(Exception("Failed to register with ${operator.name}. $description"))
                    }
                }

                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("register JS error - operator: ${operator.name} username: ${user.username} error: $error")
                    val description = "Failed to register with ${operator.name}."
                    // The message stays generic and the script's error text is kept only in the
                    // cause, so callers must read the cause to see it.
                    emitter.onError(Exception(description, Throwable("Error executing JS - error: $error")))
                }
            }
            // This bridge is built with the WebView. The calls for balance, logout, bet history,
            // placing a bet and the stream link use the form without one.
            JSBridge(script, webView, callback).call("register", listOf(user.toMap()))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Calls the script's logout function with the credentials map, without a WebView, and emits
     * true when the response's success flag is set.
     */
    override fun checkSession(user: JSUser): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            Logger.log("logout - operator: ${operator.name} username: ${user.username}")
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    val type = ObjectTypeTokenU().type
                    val response = GsonBuilder().setLenient()
                            .registerTypeAdapter(type, ResponseParser<Any>()).create()
                            .fromJson<ApiResponse<Any>>(json, type)

                    // Only the success flag is checked here. Data may be null and is never read,
                    // since the parse target is ApiResponse<Any>.
                    if (response.success) {
                        // Logout success
                        Logger.log("logout success - operator: ${operator.name} username: ${user.username}")
                        emitter.onSuccess(true)

                    } else {
                        // Logout failed
                        Logger.log("Logout failed: ${operator.name}. username: ${user.username}")
                        LogSender.sendLog(LogLevel.ERROR, response, operator)
                        val description = response.error?.message ?: ""
                        emitter.onError(Exception("Failed to logout ${operator.name}. $description"))
                    }
                }

                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("logout JS error - operator: ${operator.name} username: ${user.username} error: $error")
                    val description = "Failed to logout ${operator.name}."
                    emitter.onError(Exception(description, Throwable("Error executing JS - error: $error")))
                }
            }
            JSBridge(script, callback).call("logout", listOf(user.toCredentialsMap()))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Delegates everything to BetOddsSubscriber, handing it this service and the query values;
     * that subscriber decides what the Odds list holds and when the Single resolves. The arguments
     * follow the subscriber's own order, with sport and format before the game, so a change to
     * either signature must keep the two in step. Only the scheduler and the memory logging are
     * added here.
     */
    override fun fetchTransactions(
        user: JSUser,
        gameId: String,
        sportId: Int,
        operatorTournamentId: String,
        isLive: Boolean,
        marketId: Int,
        formatName: String
    ): Single<List<Odds>> {
        return Single.create(BetOddsSubscriber(
            this, sportId, formatName, gameId, operatorTournamentId, isLive, marketId, user
        ))
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Runs the script's deposit function with the login map inside the WebView and emits true on
     * success. The body is parsed with BalanceParser, but its data is only checked for null and
     * never returned.
     */
    override fun updateProfile(user: JSUser, webView: WebViewDispatcher): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            Logger.log("deposit - operator: ${operator.name}")
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    val type = ObjectTypeTokenM().type
                    val response = GsonBuilder().setLenient()
                            .registerTypeAdapter(type, BalanceParser()).create()
                            .fromJson<ApiResponse<Any?>>(json, type)

                    Logger.log("deposit success - operator: ${operator.name}")

                    if (response.success && response.data != null) {
                        // Deposit success
                        emitter.onSuccess(true)

                    } else {
                        // Deposit failed
                        LogSender.sendLog(LogLevel.ERROR, response, operator)
                        val message = response.error?.message ?: ""
                        Logger.log("deposit failed - operator: ${operator.name} $message")
                        // Unlike the other failures, the exception message is the script's own
                        // message alone, with no operator prefix, and it is empty when the
                        // response carries none.
                        emitter.onError(Exception(message))
                    }
                }

                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("deposit JS error - operator: ${operator.name} error: $error")
                    val description = "Failed to deposit for ${operator.name}"
                    emitter.onError(Exception(description, Throwable("Error executing JS - error: $error")))
                }
            }
            JSBridge(script, webView, callback).call("deposit", listOf(user.toLoginMap()))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Runs the script's withdraw function with the login map inside the WebView. The flow and
     * result match updateProfile, but the failure message here is prefixed with the operator name.
     */
    override fun removeFavorite(user: JSUser, webView: WebViewDispatcher): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            Logger.log("withdraw - operator: ${operator.name}")
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    Logger.log("withdraw success - operator: ${operator.name}")
                    val type = ObjectTypeTokenK0().type
                    val response = GsonBuilder().setLenient()
                            .registerTypeAdapter(type, BalanceParser()).create()
                            .fromJson<ApiResponse<Any?>>(json, type)

                    if (response.success && response.data != null) {
                        emitter.onSuccess(true)
                    } else {
                        // Withdraw failed
                        Logger.log("withdraw failed - operator: ${operator.name}")
                        LogSender.sendLog(LogLevel.ERROR, response, operator)
                        val description = response.error?.message ?: ""
                        emitter.onError(Exception("Failed to withdraw for ${operator.name}. $description"))
                    }
                }

                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("withdraw JS error - operator: ${operator.name} error: $error")
                    val description = "Failed to withdraw for ${operator.name}."
                    emitter.onError(Exception(description, Throwable("Error executing JS - error: $error")))
                }
            }
            JSBridge(script, webView, callback).call("withdraw", listOf(user.toLoginMap()))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Runs the script's balance function with the credentials map, without a WebView. It turns the
     * parsed Balance into an OperatorBalance tagged with this operator's id.
     */
    override fun fetchAccount(user: JSUser): Single<OperatorBalance> {
        return Single.create<OperatorBalance> { emitter ->
            Logger.log("balance - operator: ${operator.name}")
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    val type = BalanceTypeToken().type
                    val response = GsonBuilder().setLenient()
                            .registerTypeAdapter(type, BalanceParser()).create()
                            .fromJson<ApiResponse<Balance>>(json, type)

                    if (response.success && response.data != null) {
                        // Balance success
                        Logger.log("balance success - operator: ${operator.name}")
                        // The last argument is the device's wall-clock time in epoch milliseconds
                        // when the response was parsed, not a time from the operator. Two reads of
                        // an unchanged balance therefore differ only in this stamp.
                        emitter.onSuccess(OperatorBalance(
                                operator.id,
                                response.data.total,
                                response.data.withdrawable,
                                response.data.betCredits,
                                response.data.currencyCode,
                                System.currentTimeMillis()
                        ))

                    } else {
                        // Balance failed
                        Logger.log("balance failed - operator: ${operator.name}")
                        LogSender.sendLog(LogLevel.ERROR, response, operator)
                        val description = response.error?.message ?: ""
                        emitter.onError(Exception("Failed to get balance for ${operator.name}. $description"))
                    }
                }

                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("balance JS error - operator: ${operator.name} error: $error")
                    val description = "Failed to get balance for ${operator.name}."
                    emitter.onError(Exception(description, Throwable("Error executing JS - error: $error")))
                }
            }
            JSBridge(script, callback).call("balance", listOf(user.toCredentialsMap()))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Asks the script's betHistory function for bets between the two dates and reduces each entry
     * to its reference number and a BetStatus.
     */
    override fun fetchStatement(user: JSUser, dateFrom: LocalDate, dateTo: LocalDate): Single<OperatorBetHistory> {
        // Both bounds use Joda's pattern dd/MM/yyyy, so the fifth of March becomes 05/03/ followed
        // by the four-digit year. The script receives this map as its second argument, after the
        // credentials.
        return Single.create<OperatorBetHistory> { emitter ->
            val dates = mapOf(
                    "dateFrom" to dateFrom.toString("dd/MM/yyyy"),
                    "dateTo" to dateTo.toString("dd/MM/yyyy")
            )
            Logger.log("betHistory - operator: ${operator.name} dates: $dates")
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    val type = OddsCountTypeToken().type

                    // Only this method guards parsing and mapping. Any exception thrown by Gson,
                    // the parser or the status conversion becomes an error on the Single instead
                    // of escaping the callback.
                    try {
                        val response = GsonBuilder().setLenient()
                                .registerTypeAdapter(type, BetHistoryParser()).create()
                                .fromJson<ApiResponse<app.network.models.BetHistory>>(json, type)

                        if (response.success && response.data != null) {
                            Logger.log("betHistory success - operator: ${operator.name}")
                            // Each entry keeps only its reference number and its status converted
                            // through BetStatus.fromId. An empty history yields an
                            // OperatorBetHistory with an empty list.
                            emitter.onSuccess(OperatorBetHistory(
                                    operator.id,
                                    response.data.history.map { BetHistory(it.referenceNumber, BetStatus.fromId(it.status)) }
                            ))

                        } else {
                            // Bet history failed
                            Logger.log("betHistory failed - operator: ${operator.name}")
                            LogSender.sendLog(LogLevel.ERROR, response, operator)
                            val description = response.error?.message ?: ""
                            emitter.onError(Exception("Failed to get bet history for ${operator.name}. $description"))
                        }
                    } catch (e: Exception) {
                        Logger.log("betHistory failed - operator: ${operator.name}")
                        val description = "Failed to get bet history for ${operator.name}."
                        // The caught exception is flattened into the message text with toString
                        // and is not attached as the cause.
                        emitter.onError(Exception(description + " " + e.toString()))
                    }
                }

                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("betHistory JS error - operator: ${operator.name} error: $error")
                    val description = "Failed to get bet history for ${operator.name}."
                    emitter.onError(Exception(description, Throwable("Error executing JS - error: $error")))
                }
            }
            JSBridge(script, callback).call("betHistory", listOf(user.toCredentialsMap(), dates))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Sends one order to the script's placeBet function and emits the bet reference string that
     * the script returns.
     */
    override fun placeOrder(
        user: JSUser,
        gameId: String,
        betSide: String,
        betType: Int,
        betAmount: Double,
        oddsValue: String,
        isLive: Boolean,
        sportId: Int
    ): Single<String> {
        return Single.create<String> { emitter ->
            Logger.log("placeBet - operator: ${operator.name}")
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    val type = OddsEventTypeToken().type
                    val response = GsonBuilder().setLenient()
                            .registerTypeAdapter(type, BetReferenceParser()).create()
                            .fromJson<ApiResponse<BetReference>>(json, type)

                    if (response.success && response.data != null) {
                        Logger.log("placeBet success - operator: ${operator.name}")
                        emitter.onSuccess(response.data.reference)

                    } else {
                        // Place bet failed
                        Logger.log("placeBet failed - operator: ${operator.name}")
                        LogSender.sendLog(LogLevel.ERROR, response, operator)
                        val description = response.error?.message ?: ""
                        emitter.onError(Exception("Failed to place bet with ${operator.name}. $description"))
                    }
                }

                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("placeBet JS error - operator: ${operator.name} error: $error")
                    val description = "Failed to place bet with ${operator.name}."
                    emitter.onError(Exception(description, Throwable("Error executing JS - error: $error")))
                }
            }
            val jsBridge = JSBridge(script, callback)
            // The values keep mixed types. betType becomes its decimal string, so 3 becomes "3",
            // while betAmount, isLive and sportId stay Double, Boolean and Int, and oddsValue is
            // passed as given.
            val order = mapOf(
                    "gameId" to gameId, "betType" to "$betType",
                    "betSide" to betSide, "betAmount" to betAmount,
                    "odds" to oddsValue, "isLive" to isLive, "sportId" to sportId
            )
            Logger.log("placeBet - gameId: $gameId, betSide: $betSide, betType: $betType amount: $betAmount oddsValue: $oddsValue isLive: $isLive")
            // Credentials go first and the order map second. The log line above leaves out
            // sportId, although the map carries it.
            jsBridge.call("placeBet", listOf(user.toCredentialsMap(), order))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Runs the script's login function with the login map inside the WebView and emits true when
     * the success flag is set. order is handed to the bridge as a fourth constructor argument,
     * unchanged and possibly null.
     */
    override fun cancelOrder(user: JSUser, order: JsBridge?, webView: WebViewDispatcher): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            Logger.log("login - operator: ${operator.name} username: ${user.username} ")
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    val type = ObjectTypeTokenQ().type
                    val response = GsonBuilder().setLenient()
                            .registerTypeAdapter(type, ResponseParser<Any>()).create()
                            .fromJson<ApiResponse<Any>>(json, type)

                    // As in checkSession, data is never read and may be null.
                    if (response.success) {
                        // Login success
                        Logger.log("login success - operator: ${operator.name} username: ${user.username}")
                        emitter.onSuccess(true)

                    } else {
                        // Login failed
                        Logger.log("login failed - operator: ${operator.name} username: ${user.username}")
                        LogSender.sendLog(LogLevel.ERROR, response, operator)
                        // Here the fallback text is "Failed to login" rather than an empty string,
                        // and the exception message is the script's message alone.
                        val description = response.error?.message ?: "Failed to login"
                        emitter.onError(Exception(description))
                    }
                }

                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("login JS error - operator: ${operator.name} username: ${user.username} error: $error")
                    val description = "Failed to login with operator ${operator.name}"
                    emitter.onError(Exception(description, Throwable("Error executing JS - error: $error")))
                }
            }
            JSBridge(script, webView, callback, order).call("login", listOf(user.toLoginMap()))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    /**
     * Calls the script's stream function with the credentials and the game id, then emits the link
     * field of the parsed StreamData.
     */
    override fun fetchReceipt(user: JSUser, gameId: String): Single<String> {
        return Single.create<String> { emitter ->
            Logger.log("stream - $gameId operator: ${operator.name}")
            val callback = object : JSBridge.Callback {
                override fun onSuccess(json: String) {
                    val type = OddsInfoTypeToken().type
                    val response = GsonBuilder().setLenient()
                            .registerTypeAdapter(type, StreamParser()).create()
                            .fromJson<ApiResponse<StreamData>>(json, type)

                    if (response.success && response.data != null) {
                        Logger.log("stream: ${operator.name}")
                        emitter.onSuccess(response.data.link)

                    } else {
                        // Stream link failed
                        Logger.log("stream failed - operator: ${operator.name}")
                        LogSender.sendLog(LogLevel.ERROR, response, operator)
                        // This message is built only from the operator and game id. Any error text
                        // in the response reaches only the remote log.
                        val description = "Failed to get livestream link for operator: ${operator.name} gameId: $gameId"
                        emitter.onError(Exception(description))
                    }
                }

                // The script's error text is neither logged nor attached here. The exception holds
                // only the operator and game id.
                override fun onError(error: String) {
                    // Error executing JS
                    Logger.log("Failed to get stream link for operator: ${operator.name}  gameId: $gameId")
                    val description = "Failed to get stream link for operator: ${operator.name}  gameId: $gameId"
                    emitter.onError(Exception(description))
                }
            }
            JSBridge(script, callback).call("stream", listOf(user.toCredentialsMap(), gameId))
        }
        .subscribeOn(OperatorExecutors.getScheduler(operator))
        .doOnSubscribe { Logger.log(MemoryInfo.describeMemory()) }
        .doOnSuccess { Logger.log(MemoryInfo.describeMemory()) }
        .doOnError { Logger.log(MemoryInfo.describeMemory()) }
    }

    // Keeps the generic balance response type available to Gson at runtime.
    class BalanceTypeToken internal constructor() : TypeToken<ApiResponse<out Balance>>()
}
