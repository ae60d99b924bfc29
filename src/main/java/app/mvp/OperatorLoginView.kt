package app.mvp

import com.daldefen.android.ui.operators.OperatorLoginPresenter
import com.google.android.gms.auth.api.credentials.Credential

/** The operator login screen's presenter. */
interface OperatorLoginView : MvpPresenter<BettingSlipView> {

    /** Logs in with the username and password. */
    fun showCredentialsError(username: String, password: String)

    fun setLoginEnabled(enabled: Boolean)

    fun onCredentialReceived(credential: Credential)

    fun setPasswordVisible(visible: Boolean)

    /** Hands a page's result back to the script. */
    fun showFieldError(value: String, fieldRequestCode: Int)

    /** Hands a popup's answer back to the script. */
    fun sendPopupAnswer(message: String)

    fun showOperator(state: OperatorLoginPresenter.LoginState)

    fun onDestroy()
}
