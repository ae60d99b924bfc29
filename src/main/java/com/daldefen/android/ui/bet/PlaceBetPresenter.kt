/*
 * Runs a bet-placement screen as a series of states kept in one view-data object, which is loaded
 * once from the bet placer on the first resume and then changed by user callbacks. Each input
 * (stake text, slider percent, odds page, confirm, edit mode) writes into viewData and calls
 * applyState, which refreshes the shared stake, odds and operator display and then shows the part
 * for the current state. Placing a bet first compares odds: unchanged odds lead to submission,
 * while changed odds replace the odds list and show ODDS_CHANGED. A repeated odds check or
 * submission disposes the previous one, and destroy disposes all three subscriptions.
 */
package com.daldefen.android.ui.bet

import app.App
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.bet.PlaceBetViewData.PlaceBetViewState
import com.daldefen.android.ui.common.ItemViewData
import dialog.DialogPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.model2.Bet
import app.model2.Odds
import app.mvp.MatchView2
import app.mvp.SearchView2
import app.placebet.BetPlacer
import app.util2.CurrencyFormatter
import app.util2.NumberFormatter
import kotlin.math.round
import timber.log.Timber

class PlaceBetPresenter(private val model: BetPlacer, private val matchViewData: ItemViewData.MatchViewData, private val odds: List<Odds>, private val marketId: Int) : BasePresenter<MatchView2>(), SearchView2 {

    /**
     * Stays null until prepareBet succeeds; handlers go through let, so a callback that arrives
     * before then does nothing.
     */
    private var viewData: PlaceBetViewData? = null
    private var placeBetSubscription: Disposable? = null
    private var balanceSubscription: Disposable? = null
    private var oddsSubscription: Disposable? = null
    /**
     * Shared between the failure callbacks and applyState; it must be set before applyState
     * switches to ODDS_CHANGED or FAILED_MESSAGE, because those branches display it.
     */
    private var errorMessage: String = ""

    /**
     * Built once with the model's operatorId and passed to both prepareBet and submitBet;
     * showSearchError sends results back into it.
     */
    private var webViewBridge = WebViewDispatcher(object : PropertiesListener {
        override fun onProperties(propertiesWebView: PropertiesWebView) {
            view?.showProperties(propertiesWebView)
        }
    }, model.operatorId)

    override fun onResume() {
        super.onResume()
        view?.showProgress()
        // After data has loaded, a resume reapplies the saved state instead of fetching again, so
        // the user stays on the current step.
        if (viewData != null) {
            applyState(viewData!!.viewState)
            view?.showRetry()
        } else {
            // Loading runs on the io scheduler and delivers on the main thread, where the view is
            // touched; a success always starts at PLACE_BET_DETAILS.
            balanceSubscription = model.prepareBet(matchViewData, odds, marketId, webViewBridge)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { data ->
                                viewData = data
                                applyState(PlaceBetViewState.PLACE_BET_DETAILS)
                                view?.showRetry()
                            },
                            { e ->
                                errorMessage = e.message ?: "Failed to get balance"
                                view?.showRetry()
                                view?.showError(errorMessage)
                                Timber.e(e)
                            }
                    )
        }
    }

    override fun onConfirmBet() {
        viewData?.let {
            // A comma is read as the decimal point, so "12,5" becomes 12.5; text that does not
            // parse leaves the state unchanged.
            val stake = (it.amount.replace(",", ".").toDoubleOrNull())
            if (stake != null) {
                applyState(PlaceBetViewState.PLACE_BET_CONFIRMATION)
            }
        }
    }

    override fun destroy() {
        Timber.d("onPresenterDestroy")
        placeBetSubscription?.dispose()
        oddsSubscription?.dispose()
        balanceSubscription?.dispose()
    }

    override fun setSearchEnabled(editMode: Boolean) {
        if (editMode) {
            // Entering edit mode shows the operator-connect step when the prefs ask for
            // parameters, unless odds have just changed; otherwise it goes straight to the odds
            // check and placement.
            if (viewData?.viewState != PlaceBetViewState.ODDS_CHANGED && DialogPrefs.shouldShowParameters()) {
                applyState(PlaceBetViewState.PLACE_BET_CONNECT_TO_OPERATOR)
            } else {
                fetchBetOdds()
            }
        } else {
            applyState(PlaceBetViewState.PLACE_BET_DETAILS)
        }
    }

    private fun fetchBetOdds() {
        viewData?.let { viewData ->
            applyState(PlaceBetViewState.PLACE_BET_PROGRESS)
            // The previous comparison is disposed so two responses cannot both lead to placeBet.
            oddsSubscription?.dispose()
            oddsSubscription = model.compareOdds(viewData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ comparison ->
                        if (!comparison.hasOddsChanged(viewData.oddsSelectedIndex)) {
                            placeBet()
                        } else {
                            val selectedOdds = viewData.odds[viewData.oddsSelectedIndex]
                            // Finds the changed entry for the selected outcome by oddsId; if there
                            // is none, or it has no requested value, no state is applied and the
                            // progress state stays.
                            val betOdds = comparison.changedOdds().firstOrNull {
                                it.oddsId == selectedOdds.oddsId
                            }
                            if (betOdds != null && betOdds.requested != null) {
                                val currentDisplayOdds = convertOdds(betOdds.requested, viewData.oddsFormat)
                                // The old requested value fills the first placeholder and the
                                // formatted new value fills the next two.
                                val message = App.context().getString(R.string.place_bet_odds_changed, viewData.odds[viewData.oddsSelectedIndex].requested, currentDisplayOdds, currentDisplayOdds)
                                // Storing the changed list means the next confirm compares against
                                // the new odds; oddsSelectedIndex is kept.
                                this.viewData?.odds = comparison.changedOdds()
                                errorMessage = message
                                applyState(PlaceBetViewState.ODDS_CHANGED)
                            }
                        }
                    }, { t: Throwable ->
                        Timber.e(t, "Failed to get bet odds")
                        view?.showWarning()
                        view?.showLoading()
                        errorMessage = t.message ?: "Failed to place bet"
                        applyState(PlaceBetViewState.FAILED_MESSAGE)
                    })
        }
    }

    override fun showQuery(amount: String) {
        viewData?.amount = amount
        applyState(PlaceBetViewState.PLACE_BET_DETAILS)
    }

    override fun showSearchError(result: String, resId: Int) {
        webViewBridge.notifyCallback(result)
    }

    override fun setLoadingState(enabled: Boolean, searchMode: Boolean) {
        if (searchMode) {
            // In search mode the stored dialog parameters are cleared before continuing, so
            // setSearchEnabled will not send the user to the connect step again.
            DialogPrefs.clearParameters()
        }
        if (enabled) {
            fetchBetOdds()
        } else {
            view?.showRetry()
        }
    }

    override fun showCount(count: Int) {
        viewData?.let {
            val maxStake = it.operatorBalance.total
            // Map the slider percentage onto the 1..maxStake range
            var current = round(1.0 + (((maxStake - 1) * (count.toDouble() / 100))))
            if (current > maxStake) {
                current = maxStake
            }
            viewData?.amount = CurrencyFormatter.format(current)
            applyState(PlaceBetViewState.PLACE_BET_DETAILS)
        }
    }

    override fun showPage(page: Int) {
        viewData?.let {
            // page is used directly as an index into odds, so a page out of range throws; a value
            // that is not numeric is ignored.
            val odds = it.odds[page].oddsValue.toDoubleOrNull()
            if (odds != null) {
                viewData?.oddsSelectedIndex = page
                applyState(PlaceBetViewState.PLACE_BET_DETAILS)
            }
        }
    }

    /**
     * Formats other than "Decimal" and "American" return the value unchanged.
     */
    private fun convertOdds(oddsValue: String, oddsFormat: String): String {
        var result = oddsValue
        when (oddsFormat) {
            "Decimal" -> result = NumberFormatter.formatTwoDecimals(result)
            "American" -> result = NumberFormatter.toSignedNumber(result)
        }
        return result
    }

    /**
     * Each missing level (match odds, the market for marketId, the name at index) throws
     * IllegalStateException.
     */
    private fun getOutcomeName(index: Int, matchViewData: ItemViewData.MatchViewData): String {
        val oddsByMarket = matchViewData.match.matchOdds
                ?: throw IllegalStateException("Invalid oddsSelectedIndex")
        val marketOdd = oddsByMarket[marketId]
                ?: throw IllegalStateException("Invalid oddsSelectedIndex")
        val oddsName = marketOdd.oddsNames?.getOrNull(index)
                ?: throw IllegalStateException("Invalid oddsSelectedIndex")
        // "1" maps to rightName, "2" to rightSubtitle and "X" to the localized draw label; any
        // other name is shown as it is.
        return when (oddsName.name) {
            "1" -> {
                matchViewData.rightName
            }
            "2" -> {
                matchViewData.rightSubtitle
            }
            "X" -> {
                App.context().getString(R.string.draw_label)
            }
            else -> {
                oddsName.name
            }
        }
    }

    private fun showOdds(viewData: PlaceBetViewData) {
        // Positions 0, 1 and 2 are the 1, X and 2 outcomes; only the first gets the "N/A"
        // fallback, and the other two may be passed as null.
        val odds1 = viewData.odds.getOrNull(0)?.requested
        val oddsX = viewData.odds.getOrNull(1)?.requested
        val odds2 = viewData.odds.getOrNull(2)?.requested
        view?.let {
            it.setOddsValues(odds1 ?: "N/A", oddsX, odds2)
            it.setSelectedOdds(viewData.oddsSelectedIndex)
        }
    }

    private fun showStakeInfo(viewData: PlaceBetViewData) {
        val subMarketHeaders = viewData.subMarketHeaders
        val index1 = subMarketHeaders.getOrNull(0)
        val indexX = subMarketHeaders.getOrNull(1)
        val index2 = subMarketHeaders.getOrNull(2)
        view?.setSubMarketHeaders(index1, indexX, index2)
    }

    /**
     * Placement is reached only from fetchBetOdds once the odds are unchanged; any earlier
     * submission is disposed first.
     */
    private fun placeBet() {
        viewData?.let { viewData ->
            placeBetSubscription?.dispose()
            placeBetSubscription = model.submitBet(viewData, webViewBridge)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bet: Bet ->
                        Timber.d("Placed successful bet: $bet")
                        // The reference is stored before SUCCESS is applied, because that branch
                        // passes it to showSuccess.
                        viewData.reference = bet.reference
                        applyState(PlaceBetViewState.PLACE_BET_SUCCESS)
                    }, { t: Throwable ->
                        Timber.e(t, "Failed to place bet")
                        view?.showWarning()
                        view?.showLoading()
                        errorMessage = t.message ?: "Failed to place bet"
                        applyState(PlaceBetViewState.FAILED_MESSAGE)
                    })
        }
    }

    private fun showConfirmation() {
        viewData?.let { viewData ->
            val requested = viewData.amount.replace(",", ".")
            val stake = CurrencyFormatter.format(requested.toDouble())
            val odds = viewData.odds[viewData.oddsSelectedIndex].requested
            val operatorName = viewData.operator.name
            val outcomeName = getOutcomeName(viewData.oddsSelectedIndex, viewData.matchViewData)
            val currencyCode = viewData.currencyCode
            val message = App.context().getString(R.string.place_bet_confirm_bet_text, currencyCode, stake, odds, outcomeName, operatorName)
            // The confirmation text is built first, but an invalid stake switches to
            // FAILED_MESSAGE through a nested applyState, which overwrites viewState.
            if (!model.isStakeValid(requested.toDouble())) {
                errorMessage = App.context().getString(R.string.place_bet_reduce_bet_size, stake, currencyCode)
                applyState(PlaceBetViewState.FAILED_MESSAGE)
            } else {
                view?.showConfirmationMessage(message)
                view?.showConfirmButton()
            }
        }
    }

    private fun showDetails() {
        view?.showDetailsView()
    }

    private fun showOperatorConnect(viewData: PlaceBetViewData) {
        view?.showOperator(viewData.operator)
    }

    private fun showProgress(viewData: PlaceBetViewData) {
        val requested = viewData.amount.replace(",", ".")
        val stake = CurrencyFormatter.format(requested.toDouble())
        val odds = viewData.odds[viewData.oddsSelectedIndex].requested
        val betSlipName = viewData.operator.name
        view?.showPlacingBet(viewData.currencyCode, stake, odds, betSlipName)
    }

    private fun updatePotentialWin(viewData: PlaceBetViewData) {
        val stake = viewData.amount.replace(",", ".").toDoubleOrNull()
        if (stake != null) {
            val odds = viewData.odds[viewData.oddsSelectedIndex].oddsValue.toDoubleOrNull()
            // Potential win is stake times decimal odds, for example 10 at 2.5 gives 25, prefixed
            // with the currency code.
            view?.setPotentialWin(viewData.currencyCode + " " + (if (odds != null) CurrencyFormatter.format(stake * odds) else null))
            // This reverses the mapping in showCount: stake 51 with total 101 gives (50 / 100) ×
            // 100 = 50.
            view?.setBetSliderPosition(((stake - 1) / (viewData.operatorBalance.total - 1) * 100).toInt())
        } else {
            view?.setPotentialWin("")
        }
    }

    /**
     * Every state change goes through here, so the shared fields (headers, odds, stake range,
     * potential win, operator logo, terms, responsible-gaming info) are refreshed before the
     * state-specific branch runs.
     */
    private fun applyState(state: PlaceBetViewState) {
        viewData?.let { viewData ->
            viewData.viewState = state
            showStakeInfo(viewData)
            showOdds(viewData)
            view?.let {
                it.setSubMarketId(viewData.amount)
                // The slider range always starts at 1 and ends at the operator balance total,
                // which matches the formula used in showCount.
                it.setStakeRange(1.0, viewData.operatorBalance.total, viewData.currencyCode)
            }
            updatePotentialWin(viewData)
            view?.setOperatorLogo(viewData.operator.imageUrl)
            val termsUrl = viewData.operator.termsLink
            val termsText = App.appContext.getString(R.string.place_bet_terms_and_conditions, viewData.operator.name)
            view?.setTermsAndConditions(termsUrl, termsText)
            view?.setOperatorInfo(viewData.operator.responsibleLink, viewData.operator.responsibleText, viewData.operator.responsibleLogoUrl)
            when (state) {
                PlaceBetViewState.PLACE_BET_DETAILS -> showDetails()
                PlaceBetViewState.PLACE_BET_CONFIRMATION -> showConfirmation()
                PlaceBetViewState.PLACE_BET_CONNECT_TO_OPERATOR -> showOperatorConnect(viewData)
                PlaceBetViewState.PLACE_BET_PROGRESS -> showProgress(viewData)
                PlaceBetViewState.PLACE_BET_SUCCESS -> {
                    view?.showSuccess(viewData.operator, viewData.reference)
                }
                PlaceBetViewState.ODDS_CHANGED -> {
                    view?.showOddsChanged(errorMessage, viewData.operator.name)
                }
                PlaceBetViewState.FAILED_MESSAGE -> {
                    view?.showError2(errorMessage)
                }
            }
        }
    }

    companion object
}
