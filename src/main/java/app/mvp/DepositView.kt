package app.mvp

import com.daldefen.android.ui.operators.OperatorDepositWithdrawalPresenter

/** The deposit and withdrawal screen's presenter. */
interface DepositView : MvpPresenter<NavigationView2> {

    fun setStatus(status: OperatorDepositWithdrawalPresenter.Status)

    /** Hands the cashier page's result back to the script. */
    fun submitResult(result: String)

    fun startVerification(verificationType: OperatorDepositWithdrawalPresenter.VerificationType)
}
