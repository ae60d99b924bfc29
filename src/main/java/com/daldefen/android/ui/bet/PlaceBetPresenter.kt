package com.daldefen.android.ui.bet

import app.App
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData
import dialog.DialogPrefs
import fb.c_2
import app.model2.Bet
import app.model2.Odds
import app.mvp.MatchView2
import app.mvp.SearchView2
import app.placebet.BetPlacer
import app.util2.CurrencyFormatter
import app.util2.NumberFormatter
import kotlin.math.round

class PlaceBetPresenter(private val model: BetPlacer, private val matchViewData: ItemViewData.MatchViewData, private val odds: List<Odds>, private val marketId: Int) : BasePresenter<MatchView2>(), SearchView2 {

    private var viewData: PlaceBetViewData? = null
    private var placeBetSubscription: c_2? = null
    private var balanceSubscription: c_2? = null
    private var oddsSubscription: c_2? = null
    private var errorMessage: String = ""

    private var webViewBridge = WebViewDispatcher(object : PropertiesListener {
        override fun onProperties(propertiesWebView: PropertiesWebView) {
            getView()?.showProperties(propertiesWebView)
        }
    }, model.getOperatorId())

    override fun onResume() {
        super.onResume()
        getView()?.showProgress()
        if (viewData != null) {
            applyState(viewData!!.viewState)
            getView()?.showRetry()
        } else {
            balanceSubscription = model.prepareBet(matchViewData, odds, marketId, webViewBridge)
                    .t(yb.a_2.c())
                    .n(eb.a_2.a())
                    .r(
                            { data ->
                                viewData = data
                                applyState(PlaceBetViewState.PLACE_BET_DETAILS)
                                getView()?.showRetry()
                            },
                            { e ->
                                errorMessage = e.message ?: "Failed to get balance"
                                getView()?.showRetry()
                                getView()?.showError(errorMessage)
                                fd.a_2.d(e)
                            }
                    )
        }
    }

    override fun onConfirmBet() {
        viewData?.let {
            val stake = (it.subMarketId.replace(",", ".").toDoubleOrNull())
            if (stake != null) {
                applyState(PlaceBetViewState.PLACE_BET_CONFIRMATION)
            }
        }
    }

    override fun destroy() {
        fd.a_2.a("onPresenterDestroy")
        placeBetSubscription?.dispose()
        oddsSubscription?.dispose()
        balanceSubscription?.dispose()
    }

    override fun setSearchEnabled(editMode: Boolean) {
        if (editMode) {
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
            oddsSubscription?.dispose()
            oddsSubscription = model.placeBet(viewData)
                    .n(eb.a_2.a())
                    .r({ comparison ->
                        if (!comparison.hasOddsChanged(viewData.oddsSelectedIndex)) {
                            placeBet()
                        } else {
                            val selectedOdds = viewData.odds[viewData.oddsSelectedIndex]
                            val betOdds = comparison.changedOdds().firstOrNull {
                                it.oddsId == selectedOdds.oddsId
                            }
                            if (betOdds != null && betOdds.requested != null) {
                                val currentDisplayOdds = convertOdds(betOdds.requested, viewData.oddsFormat)
                                val message = App.context().getString(R.string.place_bet_odds_changed, viewData.odds[viewData.oddsSelectedIndex].requested, currentDisplayOdds, currentDisplayOdds)
                                this.viewData?.odds = comparison.changedOdds()
                                errorMessage = message
                                applyState(PlaceBetViewState.ODDS_CHANGED)
                            }
                        }
                    }, { t: Throwable ->
                        fd.a_2.e(t, "Failed to get bet odds")
                        getView()?.showWarning()
                        getView()?.showLoading()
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
            DialogPrefs.clearParameters()
        }
        if (enabled) {
            fetchBetOdds()
        } else {
            getView()?.showRetry()
        }
    }

    override fun showCount(count: Int) {
        viewData?.let {
            val maxStake = it.operatorBalance.maxStake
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
            val odds = it.odds[page].oddsValue.toDoubleOrNull()
            if (odds != null) {
                viewData?.oddsSelectedIndex = page
                applyState(PlaceBetViewState.PLACE_BET_DETAILS)
            }
        }
    }

    private fun convertOdds(oddsValue: String, oddsFormat: String): String {
        var result = oddsValue
        when (oddsFormat) {
            "Decimal" -> result = NumberFormatter.formatTwoDecimals(result)
            "American" -> result = NumberFormatter.toSignedNumber(result)
        }
        return result
    }

    private fun getOutcomeName(index: Int, matchViewData: ItemViewData.MatchViewData): String {
        val oddsByMarket = matchViewData.match.oddsByMarket()
                ?: throw IllegalStateException("Invalid oddsSelectedIndex")
        val marketOdd = oddsByMarket[marketId]
                ?: throw IllegalStateException("Invalid oddsSelectedIndex")
        val oddsName = marketOdd.oddsNames?.getOrNull(index)
                ?: throw IllegalStateException("Invalid oddsSelectedIndex")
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
        val odds1 = viewData.odds.getOrNull(0)?.requested
        val oddsX = viewData.odds.getOrNull(1)?.requested
        val odds2 = viewData.odds.getOrNull(2)?.requested
        getView()?.let {
            it.setOddsValues(odds1 ?: "N/A", oddsX, odds2)
            it.setSelectedOdds(viewData.oddsSelectedIndex)
        }
    }

    private fun showStakeInfo(viewData: PlaceBetViewData) {
        val subMarketHeaders = viewData.subMarketHeaders
        val index1 = subMarketHeaders.getOrNull(0)
        val indexX = subMarketHeaders.getOrNull(1)
        val index2 = subMarketHeaders.getOrNull(2)
        getView()?.setSubMarketHeaders(index1, indexX, index2)
    }

    private fun placeBet() {
        viewData?.let { viewData ->
            placeBetSubscription?.dispose()
            placeBetSubscription = model.submitBet(viewData, webViewBridge)
                    .n(eb.a_2.a())
                    .r({ bet: Bet ->
                        fd.a_2.a("Placed successful bet: $bet")
                        viewData.reference = bet.reference
                        applyState(PlaceBetViewState.PLACE_BET_SUCCESS)
                    }, { t: Throwable ->
                        fd.a_2.e(t, "Failed to place bet")
                        getView()?.showWarning()
                        getView()?.showLoading()
                        errorMessage = t.message ?: "Failed to place bet"
                        applyState(PlaceBetViewState.FAILED_MESSAGE)
                    })
        }
    }

    private fun showConfirmation() {
        viewData?.let { viewData ->
            val requested = viewData.subMarketId.replace(",", ".")
            val stake = CurrencyFormatter.format(requested.toDouble())
            val odds = viewData.odds[viewData.oddsSelectedIndex].requested
            val operatorName = viewData.operator.name
            val outcomeName = getOutcomeName(viewData.oddsSelectedIndex, viewData.matchViewData)
            val currencyCode = viewData.currencyCode
            val message = App.context().getString(R.string.place_bet_confirm_bet_text, currencyCode, stake, odds, outcomeName, operatorName)
            if (model.isStakeValid(requested.toDouble())) {
                errorMessage = App.context().getString(R.string.place_bet_reduce_bet_size, stake, currencyCode)
                applyState(PlaceBetViewState.FAILED_MESSAGE)
            } else {
                getView()?.showConfirmationMessage(message)
                getView()?.showConfirmButton()
            }
        }
    }

    private fun showDetails() {
        getView()?.showDetailsView()
    }

    private fun showOperatorConnect(viewData: PlaceBetViewData) {
        getView()?.showOperator(viewData.operator)
    }

    private fun showProgress(viewData: PlaceBetViewData) {
        val requested = viewData.subMarketId.replace(",", ".")
        val stake = CurrencyFormatter.format(requested.toDouble())
        val odds = viewData.odds[viewData.oddsSelectedIndex].requested
        val betSlipName = viewData.operator.name
        getView()?.showPlacingBet(viewData.operatorBalance.balance, stake, odds, betSlipName)
    }

    private fun updatePotentialWin(viewData: PlaceBetViewData) {
        val stake = viewData.subMarketId.replace(",", ".").toDoubleOrNull()
        if (stake != null) {
            val odds = viewData.odds[viewData.oddsSelectedIndex].oddsValue.toDoubleOrNull()
            getView()?.setPotentialWin(viewData.currencyCode + " " + (if (odds != null) CurrencyFormatter.format(stake * odds) else null))
            getView()?.setBetSliderPosition(((stake - 1) / (viewData.operatorBalance.maxStake - 1) * 100).toInt())
        } else {
            getView()?.setPotentialWin("")
        }
    }

    private fun applyState(state: PlaceBetViewState) {
        viewData?.let { viewData ->
            viewData.viewState = state
            showStakeInfo(viewData)
            showOdds(viewData)
            getView()?.let {
                it.setSubMarketId(viewData.subMarketId)
                it.setStakeRange(1.0, viewData.operatorBalance.maxStake, viewData.operatorBalance.balance)
            }
            updatePotentialWin(viewData)
            getView()?.setOperatorLogo(viewData.operator.logo)
            val termsUrl = viewData.operator.termsUrl
            val termsText = App.appContext.getString(R.string.place_bet_terms_and_conditions, viewData.operator.name)
            getView()?.setTermsAndConditions(termsUrl, termsText)
            getView()?.setOperatorInfo(viewData.operator.minStake, viewData.operator.maxStake, viewData.operator.currency)
            when (state) {
                PlaceBetViewState.PLACE_BET_DETAILS -> showDetails()
                PlaceBetViewState.PLACE_BET_CONFIRMATION -> showConfirmation()
                PlaceBetViewState.PLACE_BET_CONNECT_TO_OPERATOR -> showOperatorConnect(viewData)
                PlaceBetViewState.PLACE_BET_PROGRESS -> showProgress(viewData)
                PlaceBetViewState.PLACE_BET_SUCCESS -> {
                    getView()?.showSuccess(viewData.operator, viewData.reference)
                }
                PlaceBetViewState.ODDS_CHANGED -> {
                    getView()?.showOddsChanged(errorMessage, viewData.operator.name)
                }
                PlaceBetViewState.FAILED_MESSAGE -> {
                    getView()?.showError(errorMessage)
                }
            }
        }
    }

    companion object
}
