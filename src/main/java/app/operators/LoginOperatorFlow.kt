/*
 * Signs a user in to an operator through a script client and pairs the emitted credentials with
 * the operator detail used for the sign-in. It takes the (detail, script) pair that
 * OperatorScriptPairer builds. The login user is made from the detail's username and password plus
 * the player details. The sign-in result is then zipped with that same detail.
 */
package app.operators

import app.betting.JSUser
import app.betting.ScriptApi
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

internal class LoginOperatorFlow(
    private val operator: Operator,
    private val playerDetails: PlayerDetails,
    private val webView: WebViewDispatcher) : Function<Pair<OperatorDetail, String>, Single<Pair<Credentials, OperatorDetail>>> {

    override fun apply(pairing: Pair<OperatorDetail, String>): Single<Pair<Credentials, OperatorDetail>> {
        // Zipping with Single.just means the result emits once sign-in succeeds, and any sign-in
        // error fails the whole Single.
        return Single.zip(
            ScriptApi.factory.createClient(pairing.second, operator)
                .signIn(
                    JSUser.fromLogin(
                        pairing.first.username, pairing.first.password,
                        playerDetails
                    ), webView
                ),
            Single.just(pairing.first),
            ResultOperatorPairer
        )
    }

    internal object ResultOperatorPairer : BiFunction<Credentials, OperatorDetail, Pair<Credentials, OperatorDetail>> {
        override fun apply(
            credentials: Credentials,
            operatorDetail: OperatorDetail
        ): Pair<Credentials, OperatorDetail> {
            return Pair(
                credentials,
                operatorDetail
            )
        }
    }
}
