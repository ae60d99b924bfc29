package app.betting

import app.betting.model.PlayerDetails
import app.operators.OperatorDetail

/**
 * The user as an operator script sees it: the bookmaker account's username, password and login type,
 * and the app user's details where the script needs them (registration, BankID login).
 */
class JSUser(
    val username: String,
    val password: String,
    val loginType: String,
    private val player: PlayerDetails? = null
) {
    /** Username and password: what a logged-in call needs. */
    fun toCredentialsMap(): Map<String, Any?> = mapOf("username" to username, "password" to password)

    /** The credentials, the login type and the SSN (for BankID). */
    fun toLoginMap(): Map<String, Any?> = toCredentialsMap() + mapOf("loginType" to loginType, "ssn" to player?.ssn)

    /** Everything, with the user's details for a registration. */
    fun toMap(): Map<String, Any?> = toLoginMap() + mapOf(
        "email" to player?.email,
        "firstName" to player?.firstName,
        "lastName" to player?.lastName,
        "mobileNumber" to player?.mobileNumber,
        "country" to player?.addressCountry?.name,
        "currency" to player?.settings?.currency
    )

    companion object {
        fun forBalance(operatorDetail: OperatorDetail) = fromOperator(operatorDetail)

        fun forLogin(operatorDetail: OperatorDetail, player: PlayerDetails) = fromOperatorAndPlayer(operatorDetail, player)

        fun fromLogin(username: String, password: String, player: PlayerDetails) =
            JSUser(username, password, app.operators.LoginType.CREDENTIALS.label, player)

        fun fromRegistration(username: String, password: String, loginType: String, player: PlayerDetails) =
            JSUser(username, password, loginType, player)

        fun fromOperator(operatorDetail: OperatorDetail) =
            JSUser(operatorDetail.username, operatorDetail.password, operatorDetail.loginType.label)

        fun fromOperatorAndPlayer(operatorDetail: OperatorDetail, player: PlayerDetails) =
            JSUser(operatorDetail.username, operatorDetail.password, operatorDetail.loginType.label, player)
    }
}
