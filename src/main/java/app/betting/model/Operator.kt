/*
 * Holds one operator's display data, legal links, contact details and feature flags as a
 * Serializable value. The companion works out the login method, preferring a loginType from an
 * attached OperatorDetail over the local bankIdLogin flag. It also rebuilds an operator with a
 * different OperatorDetail while keeping every other field.
 */
package app.betting.model

import app.operators.LoginType
import app.operators.OperatorDetail
import java.io.Serializable

data class Operator(
    val id: Int,
    val name: String,
    val imageUrl: String,
    val scriptUrl: String,
    val autologin: Boolean,
    val loginEnabled: Boolean,
    val registrationEnabled: Boolean,
    val depositEnabled: Boolean,
    val withdrawalEnabled: Boolean,
    val responsibleLink: String,
    val responsibleText: String,
    val responsibleLogoUrl: String,
    val termsLink: String,
    val email: String,
    val phoneNumber: String,
    val colour: String?,
    val operatorDetail: OperatorDetail?,
    val usernameLogin: Boolean,
    val emailLogin: Boolean,
    val bankIdLogin: Boolean
) : Serializable {

    companion object {
        /**
         * A non-null loginType from operatorDetail wins. Otherwise bankIdLogin true gives BANKID
         * and false gives CREDENTIALS. usernameLogin and emailLogin are not consulted.
         */
        fun getLoginMethod(operator: Operator): LoginType {
            return operator.operatorDetail?.loginType ?:
                if (operator.bankIdLogin)
                    LoginType.BANKID
                else
                    LoginType.CREDENTIALS
        }

        /**
         * Acts like operator.copy(operatorDetail = operatorDetail). Passing null clears the
         * detail, so getLoginMethod falls back to bankIdLogin. A new constructor parameter without
         * a default must be added here, or this call stops compiling.
         */
        fun withOperatorDetail(operator: Operator, operatorDetail: OperatorDetail?): Operator {
            return Operator(
                id = operator.id,
                name = operator.name,
                imageUrl = operator.imageUrl,
                scriptUrl = operator.scriptUrl,
                autologin = operator.autologin,
                loginEnabled = operator.loginEnabled,
                registrationEnabled = operator.registrationEnabled,
                depositEnabled = operator.depositEnabled,
                withdrawalEnabled = operator.withdrawalEnabled,
                responsibleLink = operator.responsibleLink,
                responsibleText = operator.responsibleText,
                responsibleLogoUrl = operator.responsibleLogoUrl,
                termsLink = operator.termsLink,
                email = operator.email,
                phoneNumber = operator.phoneNumber,
                colour = operator.colour,
                operatorDetail = operatorDetail,
                usernameLogin = operator.usernameLogin,
                emailLogin = operator.emailLogin,
                bankIdLogin = operator.bankIdLogin
            )
        }
    }
}
