/*
 * Two-value login flag, with no account data attached.
 */
package app.account

enum class LoginState {

    LOGGED_IN,
    LOGGED_OUT

}
