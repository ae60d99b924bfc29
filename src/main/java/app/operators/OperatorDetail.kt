package app.operators

import java.io.Serializable

/**
 * Representation of operator login detail.
 */
data class OperatorDetail(
    val id: Int,
    val username: String,
    val password: String,
    val loggedIn: Boolean,
    val loginType: LoginType
) : Serializable {

    /** A bet history can be read from the bookmaker while logged in. */
    val hasBetHistory: Boolean
        get() = loggedIn

    fun copyLoggedOut(): OperatorDetail {
        return copy(loggedIn = false)
    }

    override fun toString(): String {
        return "OperatorDetail(id=$id, username=$username, password=************, loggedIn=$loggedIn, loginType=${loginType})"
    }
}
