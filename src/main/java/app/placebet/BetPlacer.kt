/*
 * Builds and submits a bet for one operator by wrapping operator-manager and bets-manager calls in
 * RxJava Singles. prepareBet fetches the operator, then zips it with a balance-and-login result
 * for a web view. BetCombineFunction turns the operator and balance into a PlaceBetViewData
 * through createOperatorBetViewData. compareOdds and submitBet later take that view data back and
 * pass its match, odds and operator fields to the bets manager. The oddsId given at construction
 * decides which odds entry is marked as selected.
 */
package app.placebet

import app.account.SessionManager
import app.betting.bets.BetOddsComparison
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import app.model2.Bet
import app.model2.Odds
import app.operators.BetsManager
import app.operators.OperatorBalance
import app.operators.OperatorManager
import app.util2.CurrencyFormatter
import app.util2.Optional
import com.daldefen.android.ui.bet.PlaceBetViewData
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class BetPlacer constructor(
    val operatorId: Int,
    initialOddsId: String,
    private val operatorsManager: OperatorManager,
    private val betsManager: BetsManager,
    private val userManager: SessionManager
) {
  /**
   * createOperatorBetViewData looks this id up in the odds list, so an id that is not in the list
   * makes preparation fail.
   */
  private var oddsId: String = initialOddsId
  /**
   * Set by BetCombineFunction to the operator fetched during prepareBet; stays null until a
   * preparation has run.
   */
  private var operator: Operator? = null

  fun compareOdds(viewData: PlaceBetViewData): Single<BetOddsComparison> {
    return betsManager.compareBetOdds(viewData.matchViewData.match, viewData.odds, viewData.operator,
        viewData.operatorMatchId, viewData.subMarketIdValue, viewData.operatorTournamentId,
        viewData.matchViewData.match.isLive, viewData.matchViewData.match.sportId,
        viewData.oddsFormat, viewData.matchViewData.reversed)
  }

  fun prepareBet(matchViewData: ItemViewData.MatchViewData, odds: List<Odds>,
      selectedOdds: Int, webView: WebViewDispatcher): Single<PlaceBetViewData> {
    // This check runs before any Single is built, so a missing user throws at call time rather
    // than failing the returned Single.
    val playerDetails = userManager.currentUser ?: throw IllegalStateException("User is not logged in")
    return operatorsManager
        .getOperator(operatorId)
        .flatMap(OperatorBetsFunction(
            webView = webView,
            matchViewData = matchViewData,
            odds = odds,
            index = selectedOdds,
            playerDetails = playerDetails))
  }

  fun isStakeValid(stake: Double): Boolean {
    return !betsManager.isOverBettingLimit(stake)
  }

  fun submitBet(viewData: PlaceBetViewData, webView: WebViewDispatcher): Single<Bet> {
    // The match odds are looked up by sub-market id; when they are absent the method throws
    // directly instead of returning a failed Single.
    val matchOdds = viewData.matchViewData.match.matchOdds?.get(viewData.subMarketIdValue)
    return if (matchOdds != null) {
      val selectedOdds = viewData.odds[viewData.oddsSelectedIndex]
      // The name is read at the same index as the selected odds, so oddsNames and odds must line
      // up index by index.
      val oddsName = matchOdds.oddsNames[viewData.oddsSelectedIndex].name
      val stake = viewData.amount
      val betInfo = viewData.matchViewData.match
      betsManager.placeBet(selectedOdds, oddsName, betInfo, viewData.matchOdds,
          viewData.operator, viewData.operatorBalance,
          viewData.operatorMatchId, selectedOdds.oddsId,
          viewData.subMarketIdValue, stake.replace(",", ".").toDouble(), selectedOdds.oddsValue,
          viewData.matchViewData.match.isLive,
          viewData.matchViewData.match.sportId, webView)
    } else {
      throw IllegalStateException("Missing MatchOdds")
    }
  }

  private fun createOperatorBetViewData(operator: Operator,
      operatorBalance: OperatorBalance, matchViewData: ItemViewData.MatchViewData,
      playerDetails: PlayerDetails, odds: List<Odds>,
      selectedOdds: Int): PlaceBetViewData {
    // Here the map key is the selectedOdds index passed through from prepareBet.
    val matchOdds = matchViewData.match.matchOdds?.get(selectedOdds)
        ?: throw IllegalStateException("Missing MatchOdds")

    val subMarketName = matchOdds.subMarketName
    val subMarketId = matchOdds.subMarketId
    val selectedNames = matchOdds.oddsNames
    // Keeps up to the first three outcome names, in order, and skips missing slots; a market with
    // only names A and B gives [A, B].
    val oddsOne = selectedNames.getOrNull(0)?.name
    val oddsX = selectedNames.getOrNull(1)?.name
    val oddsTwo = selectedNames.getOrNull(2)?.name
    val oddsString = mutableListOf<String>().apply {
      if (oddsOne != null) add(oddsOne)
      if (oddsX != null) add(oddsX)
      if (oddsTwo != null) add(oddsTwo)
    }

    // Picks the odds entry for this class's operatorId, which supplies the operator match id and
    // tournament id.
    val selectedOperatorOdds = matchOdds.operatorOdds.firstOrNull { operatorOdds ->
      operatorOdds.operatorId == operatorId
    } ?: throw IllegalStateException("Missing OperatorOdds")

    // Finds the position of the stored oddsId in the odds list; indexOfFirst returns -1 when the
    // id is not found, and that case becomes an exception.
    val oddsSelectedIndex = odds.indexOfFirst { oddsAtIndex -> oddsAtIndex.oddsId == oddsId }.takeIf { it != -1 }
        ?: throw IllegalStateException("Missing odds for id " + oddsId)
    val betLimit = CurrencyFormatter.format(playerDetails.settings.defaultBetAmount.toDouble())
    val currency = operatorBalance.currencyCode
    return PlaceBetViewData(
        subMarketId, subMarketName, oddsString, odds, oddsSelectedIndex,
        betLimit, currency, operator, operatorBalance,
        selectedOperatorOdds.operatorMatchId,
        selectedOperatorOdds.operatorTournamentId,
        matchViewData, matchOdds,
        playerDetails.settings.oddsFormat, PlaceBetViewData.PlaceBetViewState.PLACE_BET_DETAILS)
  }

  /**
   * Turns the operator and its optional balance into view data; an empty balance fails the chain
   * with an IllegalStateException.
   */
  private inner class BetCombineFunction
  constructor(
      private val matchViewData: ItemViewData.MatchViewData,
      private val playerDetails: PlayerDetails,
      private val odds: List<Odds>,
      private val index: Int
  ) : BiFunction<Operator, Optional<OperatorBalance>, PlaceBetViewData> {

    override fun apply(operator: Operator, operatorBalance: Optional<OperatorBalance>): PlaceBetViewData {
      // The operator argument is not used; the operator is fetched again by id, and blockingGet
      // waits for it on the calling thread before it is stored and used.
      val currentOperator = operatorsManager.getOperator(operatorId)
          .blockingGet()
      this@BetPlacer.operator = currentOperator
      return createOperatorBetViewData(currentOperator,
          operatorBalance.orElse(null)
              ?: throw IllegalStateException("Can't place bet for an operator without a balance"),
          matchViewData, playerDetails, odds, index)
    }
  }

  private inner class OperatorBetsFunction
  constructor(
      private val webView: WebViewDispatcher,
      private val matchViewData: ItemViewData.MatchViewData,
      private val playerDetails: PlayerDetails,
      private val odds: List<Odds>,
      private val index: Int
  ) : Function<Operator, Single<PlaceBetViewData>> {

    override fun apply(operator: Operator): Single<PlaceBetViewData> {
      // Single.zip waits for both sources; if the balance fetch or login fails, the zipped Single
      // fails and no view data is built.
      return Single.zip(Single.just(operator),
          operatorsManager.tryGetBalanceAndLogin(operator, webView),
          BetCombineFunction(matchViewData, playerDetails, odds, index))
    }
  }
}
