package app.network.models

/** The username and password of a bookmaker account an operator script registered. */
data class LoginData(val username: String, val password: String)
