package app.mvp

import app.betting.model.Operator

/**
 * The operator list's presenter. The list's row actions hand on to the presenter's names: sign-up
 * is onItemClick, logout onItemLongClick, the logo onItemDelete, deposit onItemEdit, withdrawal
 * onItemMove and login onItemSwipe.
 */
interface TeamView : MvpPresenter<ResultsView> {

    fun onOperatorClick(operator: Operator)

    fun onDepositClick(operator: Operator)

    fun onWithdrawalClick(operator: Operator)

    fun onLoginClick(operator: Operator)

    fun onLogoutClick(operator: Operator)

    fun onSettingsClick(operator: Operator)

    fun onWebViewResult(result: String, operatorId: Int)

    fun onBonusToggle()

    fun onItemClick(operator: Operator) = onSettingsClick(operator)

    fun onItemLongClick(operator: Operator) = onLogoutClick(operator)

    fun onItemDelete(operator: Operator) = onOperatorClick(operator)

    fun onItemEdit(operator: Operator) = onDepositClick(operator)

    fun onItemMove(operator: Operator) = onWithdrawalClick(operator)

    fun onItemSwipe(operator: Operator) = onLoginClick(operator)
}
