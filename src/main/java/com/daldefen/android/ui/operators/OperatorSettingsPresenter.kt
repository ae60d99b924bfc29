/*
 * Drives the operator settings screen. On each resume it registers a dispatcher per operator and
 * starts that operator's web-view load. It subscribes to the balance list from observeCountries
 * and rebuilds every operator row whenever that list emits. Separately, it forwards the user's
 * currency balance to the view. Each row joins an operator with its matching balance and its
 * matching bonus, converting the balance to the user's currency when the currency codes differ.
 * The bonus toggle re-flags the cached rows without reloading them, and onWebViewResult depends on
 * the dispatcher map filled by the last resume.
 */
package com.daldefen.android.ui.operators

import app.App
import app.operators.CurrencyBalance
import app.operators.OperatorBalance
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.betting.model.Operator
import app.mvp.ResultsView
import app.mvp.TeamView
import app.model2.Bonus
import app.operators2.OperatorSettingsSource
import app.util2.Optional
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher

class OperatorSettingsPresenter(
    private val operatorRepository: OperatorSettingsSource
) : BasePresenter<ResultsView>(),
    TeamView {

    /**
     * Replaced on every rebuild, so only the newest row computation can deliver rows to the view.
     */
    private var refreshDisposable: Disposable? = null
    private var operatorsDisposable: Disposable? = null
    private var balanceDisposable: Disposable? = null

    /**
     * Latest balances from observeCountries; while null, every row is built without a balance.
     */
    private var balances: List<OperatorBalance>? = null
    /**
     * Rows from the last successful rebuild; while null, onResume shows progress and the bonus
     * toggle changes nothing on screen.
     */
    private var items: List<ItemViewData.OperatorSettingViewData>? = null

    /**
     * Set by each rebuild: true when at least one operator without details has a bonus.
     */
    private var bonusAvailable: Boolean = false
    /**
     * Bonus flag state, kept across rebuilds and read when rows are built.
     */
    private var bonusFilter: Boolean = false

    /**
     * Holds the web-view load subscriptions; it is cleared on pause so it can be reused, and
     * disposed on destroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Dispatcher per operator id, looked up when a web view reports its result.
     */
    private val webViewProxies: MutableMap<Int, WebViewDispatcher> = mutableMapOf()

    private fun initWebViewProxies() {
        // Drops dispatchers from an earlier resume before the current operators are registered.
        webViewProxies.clear()

        // A single property read rather than a subscription, so later changes to the operator list
        // only take effect on the next resume.
        val operators = operatorRepository.observeOperators().value
        for (operator in operatorRepository.sortOperators(operators)) {
            val webViewProxy = createWebViewProxy(operator)
            webViewProxies.put(operator.id, webViewProxy)

            // Each load runs on the io scheduler; both success and failure are only logged and
            // never reach the view.
            disposables.add(operatorRepository.loadOperatorWebView(operator, webViewProxy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BalanceUpdatedLogger, ErrorLogger)
            )

        }
    }

    private fun createWebViewProxy(operator: Operator): WebViewDispatcher {
        // When properties arrive, the view first shows its retry state and then opens the web view
        // with those properties.
        return WebViewDispatcher(object : PropertiesListener {
            override fun onProperties(propertiesWebView: PropertiesWebView) {
                view?.showRetry()
                view?.showPropertiesWebView(propertiesWebView)
            }
        }, operator.id)
    }

    private fun refreshOperators() {
        Logger.info("refresh Operators")
        // Cancels any rebuild still in flight so a stale result cannot overwrite a newer one.
        refreshDisposable?.dispose()
        refreshDisposable = operatorRepository.observeOperatorsWithBonuses()
            .map { operatorsWithBonuses: Pair<List<Operator>, List<Bonus>> ->
                val operators = operatorsWithBonuses.first
                val bonuses = operatorsWithBonuses.second

                // Read again on every rebuild; if it is null, no row gets any balance figures.
                val currencyCode = App.userManager.currentUser?.settings?.currency
                var available = false

                val list = ArrayList<ItemViewData.OperatorSettingViewData>()
                for (operator in operators) {
                    // Takes the first balance carrying this operator's id; any later duplicates
                    // are ignored.
                    val operatorBalance: OperatorBalance? = balances?.firstOrNull { b -> b.operatorId == operator.id }

                    var playerBalance : Double? = null
                    var operatorBalanceAmount : Double? = null
                    var operatorBalanceCurrencyCode : String? = null

                    // Example: a 50 EUR balance for a USD user gives userBalance = convert(EUR,
                    // USD, 50), with amount 50 and code EUR kept for display; a 50 USD balance
                    // sets only userBalance = 50 and leaves the other two fields null.
                    if (operatorBalance != null && currencyCode != null) {
                        if (operatorBalance.currencyCode != currencyCode) {
                            playerBalance = App.currencyManager.convert(operatorBalance.currencyCode, currencyCode, operatorBalance.total)
                            operatorBalanceAmount = operatorBalance.total
                            operatorBalanceCurrencyCode = operatorBalance.currencyCode
                        } else {
                            playerBalance = operatorBalance.total
                        }
                    }

                    val bonus = bonuses ?.firstOrNull { b -> b.operatorId == operator.id }
                    // Uses the current filter, so the toggle state survives a rebuild.
                    val showBonus = bonusFilter && operator.operatorDetail == null

                    // only operators without operator details count towards available bonuses
                    available = available || (operator.operatorDetail == null && bonus != null)

                    list.add(ItemViewData.OperatorSettingViewData(
                        operator,
                        operatorBalance,
                        playerBalance,
                        operatorBalanceAmount,
                        operatorBalanceCurrencyCode,
                        bonus,
                        showBonus
                    ))

                }
                Pair(list, available)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (items, available) ->
                bonusAvailable = available
                this@OperatorSettingsPresenter.items = items
                view?.showItems(items)
                view?.showRetry()
            }, { throwable ->
                Logger.error(throwable)
                view?.showInfo("Failed to refresh operators")
                view?.showRetry()
            })
    }

    /**
     * After clicking on operator, show details
     */
    override fun onOperatorClick(operator: Operator) {
        view?.showOperatorDetails(operator)
    }

    /**
     * Dispose observers
     */
    override fun destroy() {
        // After dispose, anything added to the composite is disposed immediately, so the presenter
        // cannot be resumed after destroy.
        disposables.dispose()
        refreshDisposable?.dispose()
        operatorsDisposable?.dispose()
        balanceDisposable?.dispose()
    }

    override fun onDepositClick(operator: Operator) {
        view?.showDeposit(operator)
    }

    override fun onWithdrawalClick(operator: Operator) {
        view?.showWithdrawal(operator)
    }

    /**
     * Login action for user
     */
    override fun onLoginClick(operator: Operator) {
        Logger.info("onLoginClick: $operator")
        view?.showLogin(operator)
    }

    override fun onWebViewResult(result: String, operatorId: Int) {
        // Throws when no dispatcher is registered for this id, for example for an operator that
        // was not present at the last resume.
        val webViewProxy = webViewProxies.get(operatorId) ?: throw IllegalStateException("Missing webViewProxy")
        webViewProxy.notifyCallback(result)
    }

    /**
     * User logout action
     */
    override fun onLogoutClick(operator: Operator) {
        Logger.info("onLogoutClick: $operator")
        view?.showLogout(operator)
    }

    override fun onSettingsClick(operator: Operator) {
        view?.showSettings(operator)
    }

    override fun onPause() {
        super.onPause()
        refreshDisposable?.dispose()

        operatorsDisposable?.dispose()

        balanceDisposable?.dispose()

        // Uses clear rather than dispose so the same composite can accept new loads on the next
        // resume.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Progress is shown only before the first rows exist; after that, the cached rows stay
        // visible.
        if (items == null) {
            // show refresh
            view?.showProgress()
        }
        initWebViewProxies()

        // Every emission stores the balances and triggers a full row rebuild.
        operatorsDisposable = operatorRepository.observeCountries()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { operatorBalances: List<OperatorBalance> ->
                this@OperatorSettingsPresenter.balances = operatorBalances
                refreshOperators()
            }

        // An empty optional is passed to the view as null.
        balanceDisposable = operatorRepository.observeBalance()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { balanceOptional: Optional<CurrencyBalance> ->
                view?.showBalance(balanceOptional.orElse(null))
            }
    }

    override fun onBonusToggle() {
        // Flips first and reverts when the flag was turned on but no bonus is available; turning
        // the flag off is always allowed.
        bonusFilter = !bonusFilter
        if (bonusFilter && !bonusAvailable) {
            // no bonuses are available
            bonusFilter = !bonusFilter
            view?.showWarning(App.context().getString(R.string.no_bonus_available))
            return
        }

        // Works on the cached rows; the new list is shown without being stored back into items.
        val items = this.items
        if (items != null) {
            val newItems: MutableList<ItemViewData.OperatorSettingViewData> = mutableListOf()
            for (item in items) {
                val operatorDetail = item.operator.operatorDetail
                // Example: when turning on, a row whose operator has no details becomes true and
                // is copied, while a row whose operator has details stays false and is reused as
                // is.
                val showBonus = bonusFilter && operatorDetail == null
                if (item.showBonus != showBonus) {
                    newItems.add(ItemViewData.OperatorSettingViewData(
                        item.operator,
                        item.operatorBalance,
                        item.userBalance,
                        item.operatorBalanceAmount,
                        item.operatorBalanceCurrencyCode,
                        item.bonus,
                        showBonus
                    ))
                } else {
                    newItems.add(item)
                }
            }
            view?.showItems(newItems)
        }
    }

}
