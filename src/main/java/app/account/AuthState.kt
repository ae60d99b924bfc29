/*
 * Models the result of an authentication check. It pairs a status with an optional player account,
 * and the factory is the way to build either case.
 */
package app.account

import app.betting.model.PlayerDetails

class AuthState(
        val state: AuthStatus,
        val userAccount: PlayerDetails? = null) {

    companion object AuthStateFactory {

        fun loggedIn(userAccount: PlayerDetails): AuthState {
            return AuthState(AuthState.AuthStatus.LOGGED_IN, userAccount)
        }

        /**
         * Leaves userAccount null, because no account exists yet.
         */
        fun needToRegister(): AuthState {
            return AuthState(AuthState.AuthStatus.NEED_TO_REGISTER)
        }
    }

    enum class AuthStatus {

        LOGGED_IN,
        NEED_TO_REGISTER

    }

}
