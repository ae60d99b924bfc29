/*
 * Maps a loaded script to a client for the operator and calls its cancelOrder. The registration
 * user is built from the entered username, the password, the login type's label and the player
 * details, and the JS bridge and web view dispatcher go along with it. No stored operator detail
 * is used. The Single emits the client's Boolean result.
 */
package app.operators

import app.betting.JSUser
import app.betting.JsBridge
import app.betting.ScriptApi
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import io.reactivex.Single
import io.reactivex.functions.Function

internal class OperatorRegistrationFunction(
    private val operator: Operator,
    private val username: String,
    private val password: String,
    private val loginType: LoginType,
    private val playerDetails: PlayerDetails,
    private val jsBridge: JsBridge,
    private val webView: WebViewDispatcher) : Function<String, Single<Boolean>> {

    override fun apply(script: String): Single<Boolean> {
        return ScriptApi.factory.createClient(script, operator)
            .cancelOrder(
                JSUser.fromRegistration(
                    username,
                    password,
                    loginType.label,
                    playerDetails
                ), jsBridge, webView
            )
    }
}
