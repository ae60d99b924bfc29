package app.mvp

/** The operator credentials screen. The presenter's names hand on to the screen's. */
interface MatchDetailView : BaseView {

    fun showOperator(
        emailLogin: Boolean,
        name: String,
        imageUrl: String,
        email: String,
        phoneNumber: String,
        termsLink: String,
        responsibleLink: String,
        responsibleText: String,
        responsibleLogoUrl: String
    )

    fun showCredentials(useEmail: Boolean, username: String, password: String)

    fun showBankIdLogin()

    fun copyUsername(username: String)

    fun copyPassword(password: String)

    fun hideLoginTypeSwitch()

    fun setLoginType(emailLogin: Boolean)

    fun maskUsername()

    fun revealUsername()

    fun maskPassword()

    fun revealPassword()

    fun showOperatorDetails(
        emailLogin: Boolean,
        name: String,
        imageUrl: String,
        email: String,
        phoneNumber: String,
        termsLink: String,
        responsibleLink: String,
        responsibleText: String,
        responsibleLogoUrl: String
    ) = showOperator(emailLogin, name, imageUrl, email, phoneNumber, termsLink, responsibleLink, responsibleText, responsibleLogoUrl)

    fun hideCredentials() = showBankIdLogin()

    fun hideLoginButton() = hideLoginTypeSwitch()

    fun setLoginButtonEnabled(enabled: Boolean) = setLoginType(enabled)

    fun openUsernameLink(username: String) = copyUsername(username)

    fun openLink(password: String) = copyPassword(password)

    fun expandDetails() = revealUsername()

    fun collapseDetails() = maskUsername()

    fun showCredentialsPanel() = revealPassword()

    fun hideCredentialsPanel() = maskPassword()
}
