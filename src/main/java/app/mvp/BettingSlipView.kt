package app.mvp

import app.betting.PropertiesWebView
import app.betting.model.Operator

/** The operator login screen. */
interface BettingSlipView : BaseView {

    /** The script's terms-change notice, as a dialog. */
    fun showBetDetails(message: String, imageUrl: String, name: String)

    /** Shows the login form. */
    fun showEmptySlip()

    /** Hides the login form. */
    fun clearSlip()

    /** The login message. */
    fun showTotal(text: String)

    /** The operator's logo. */
    fun showMessage(url: String)

    /** A page the script asks to show. */
    fun showBetItem(propertiesWebView: PropertiesWebView)

    /** The login succeeded. */
    fun showBetResult(operator: Operator, username: String, password: String)

    /** The login failed. */
    fun showBetError(operator: Operator, messageError: String)

    /** Whether the username field asks for an e-mail. */
    fun setConfirmEnabled(changeEnabled: Boolean)

    /** Fills in the username and password. */
    fun showBetPlaced(username: String, password: String)

    /** Restores saved credentials from Smart Lock. */
    fun showLoading3()

    /** Asks for the lock screen before the saved password is used. */
    fun showOddsChange(operatorName: String)

    /** The BankID verification question. */
    fun showStake(date: String, imageUrl: String)

    /** Asks for a PIN. */
    fun showWarning(message: String, imageUrl: String)
}
