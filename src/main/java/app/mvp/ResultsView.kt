package app.mvp

import app.betting.PropertiesWebView
import app.betting.model.Operator
import app.operators.CurrencyBalance
import com.daldefen.android.ui.common.ItemViewData

/** The operator list. The presenter's names hand on to the list's. */
interface ResultsView : BaseView {

    fun showTotalBalance(balance: CurrencyBalance?)

    fun showItems(items: List<ItemViewData.OperatorSettingViewData>)

    fun showItem(propertiesWebView: PropertiesWebView)

    fun onLogin(operator: Operator)

    fun onCredentials(operator: Operator)

    fun onRegister(operator: Operator)

    fun onDeposit(operator: Operator)

    fun onWithdrawal(operator: Operator)

    fun onLogout(operator: Operator)

    fun showBalance(balance: CurrencyBalance?) = showTotalBalance(balance)

    fun showPropertiesWebView(propertiesWebView: PropertiesWebView) = showItem(propertiesWebView)

    fun showOperatorDetails(operator: Operator) = onCredentials(operator)

    fun showSettings(operator: Operator) = onRegister(operator)

    fun showLogin(operator: Operator) = onLogin(operator)

    fun showLogout(operator: Operator) = onLogout(operator)

    fun showDeposit(operator: Operator) = onDeposit(operator)

    fun showWithdrawal(operator: Operator) = onWithdrawal(operator)
}
