/*
 * Passes a login result through unchanged and, on success, persists and announces the login. It
 * picks entered or stored credentials, saves the detail under the player's email, refreshes the
 * operator once the save emits, and tells the user manager the operator is logged in. On failure
 * nothing else happens.
 */
package app.operators

import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import io.reactivex.functions.Function
import logging.Logger

internal class OperatorLoginMapper(
    private val operatorManager: OperatorManager,
    private val operator: Operator,
    private val username: String,
    private val password: String,
    private val loginType: LoginType,
    private val playerDetails: PlayerDetails,
    private val webView: WebViewDispatcher) : Function<Boolean, Boolean> {

    override fun apply(loginSuccess: Boolean): Boolean {

        if (loginSuccess) {

            Logger.info("Success login to operator: " + operator)

            val operatorDetail = operator.operatorDetail

            // Keep the stored credentials when the entered ones are incomplete
            val newOperatorDetail =
                if (operatorDetail != null && (username.isEmpty() || password.isEmpty())) {
                    // Example: the entered username is empty and a detail is stored, so the stored
                    // username and password are reused, with the flag set to true and the new
                    // login type.
                    OperatorDetail(
                        operator.id,
                        operatorDetail.username,
                        operatorDetail.password,
                        true,
                        loginType
                    )
                } else {
                    // This branch is also taken when no detail is stored, so empty entered values
                    // are saved as they are.
                    OperatorDetail(operator.id, username, password, true, loginType)
                }

            // Save and refresh errors only reach the info log, not the caller; the Boolean this
            // method returns does not reflect them.
            operatorManager.operatorsRepository.saveOperatorDetail(
                playerDetails.email,
                newOperatorDetail
            )
                .map { _ ->
                    operatorManager.refreshOperator(operator.id, webView)
                }
                .subscribe({ }, { error ->
                    Logger.info("Failed to save or refresh operator: " + operator + " " + error)
                })

            // Called right after subscribing rather than from the success callback, so it does not
            // wait on the save or refresh.
            operatorManager.userManager.onOperatorLoggedIn(operator.id)
        }

        return loginSuccess
    }
}
