/*
 * Maps a loaded script to a client built for the operator and calls its updateProfile. The user is
 * made from both the operator detail and the player details, and the call runs on the given web
 * view dispatcher. The Single emits the client's Boolean result.
 */
package app.operators

import app.betting.JSUser
import app.betting.ScriptApi
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import io.reactivex.Single
import io.reactivex.functions.Function

internal class OperatorPermissionUpdater(
    private val operator: Operator,
    private val operatorDetail: OperatorDetail,
    private val playerDetails: PlayerDetails,
    private val webView: WebViewDispatcher) : Function<String, Single<Boolean>> {

    override fun apply(script: String): Single<Boolean> {
        return ScriptApi.factory.createClient(script, operator)
            .updateProfile(
                JSUser.fromOperatorAndPlayer(operatorDetail, playerDetails),
                webView
            )
    }
}
