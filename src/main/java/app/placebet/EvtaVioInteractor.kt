/*
 * Turns the stream of available match bets into data for a bets overview screen: one summary item
 * per match, plus an overall quick summary. Each list emitted by availableBets is combined with
 * the total balance and the user currency. Both values are read through callables at subscription,
 * so every new list reads them again. createBetItems totals stakes and win/loss results per match
 * in the user currency. createQuickSummary splits open bets into live and upcoming ones and sums
 * settled results from the last seven days in the balance currency.
 */
package app.placebet

import app.common.enums.BetStatus
import app.betting.bets.MatchBets
import app.App
import logging.Logger
import app.operators.CurrencyBalance
import app.ui.helpers.buildMatchItem
import app.util2.CurrencyFormatter
import app.util2.Optional
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class EvtaVioInteractor {
  /**
   * fromCallable runs this only on subscription, so the balance is the value current at that
   * moment, not when the interactor was built.
   */
  private object TotalBalanceCallable : Callable<Optional<CurrencyBalance>> {
    override fun call() = App.operatorsManager.totalBalance.value
  }

  private object CurrencyCallable : Callable<String> {
    override fun call() = App.userManager.userCurrency.value
  }

  val userCurrency: String
    get() = App.userManager.preferredLanguage

  /**
   * Subscribed on the io scheduler; each emitted list starts one combineLatest whose three sources
   * each emit once, which gives one EvtaVioViewData per list.
   */
  val evtaVio: Observable<EvtaVioViewData>
    get() = App.betsManager.availableBets
        .subscribeOn(Schedulers.io())
        .flatMap { matchBetList ->
          Observable.combineLatest(
              Observable.just(matchBetList),
              fetchTotalBalance().toObservable(),
              fetchCurrency().toObservable(),
              { matches, optionalTotalBalance, userCurrency ->
                val totalBalance = optionalTotalBalance.orElse(null)
                EvtaVioViewData(
                    createBetItems(matches, userCurrency),
                    createQuickSummary(matches, totalBalance))
              })
        }

  /**
   * This only asks for a refresh; evtaVio recomputes only when availableBets emits again.
   */
  fun reload() {
    App.betsManager.refreshBets()
  }

  private fun createBetItems(matchBetsList: List<MatchBets>, currency: String): List<ItemViewData.EvtaVioSummaryViewData> {
    val result = ArrayList<ItemViewData.EvtaVioSummaryViewData>()
    matchBetsList.forEach({ matchBets ->
      val bets = matchBets.bets
      val numberOfBets = matchBets.bets.size
      var totalStake = 0.0
      bets.forEach({ bet ->
        totalStake += App.currencyManager.convert(bet.currency, currency, bet.stake) ?: 0.0
        Logger.log("bet: " + bet.reference + " status: " + bet.betStatus + " matchId: " + bet.matchId)
      })
      val formattedStake = "$currency ${CurrencyFormatter.format(totalStake)}"

      var wins = 0
      var losses = 0
      bets.forEach { bet ->
        if (bet.betStatus == BetStatus.WON) {
          ++wins
        } else if (bet.betStatus == BetStatus.LOST) {
          ++losses
        }
      }

      // Only WON and LOST bets are counted, so 2 won, 1 lost and 1 open gives "2 / 1".
      val winsAndLosses = "$wins / $losses"
      var gainOrLoss = 0.0
      // A won bet adds potentialOutcome minus stake and a lost bet subtracts its stake; a win
      // paying 25 on a stake of 10 plus a loss of 5 gives 15 - 5 = 10.
      bets.forEach { bet ->
        if (bet.betStatus == BetStatus.WON) {
          gainOrLoss += App.currencyManager.convert(bet.currency, currency, (bet.potentialOutcome - bet.stake)) ?: 0.0
        } else if (bet.betStatus == BetStatus.LOST) {
          gainOrLoss -= App.currencyManager.convert(bet.currency, currency, bet.stake) ?: 0.0
        }
      }
      // A net result of exactly zero, including the case where no bet is settled, is shown as a
      // dash.
      val formattedGainLoss = if (gainOrLoss != 0.0) CurrencyFormatter.format(gainOrLoss) else "-"

      val subMarkets = ConfigurationRepository.subMarketsSubject.value
      val matchViewData = buildMatchItem(matchBets.match, false,
          ConfigurationRepository.hasFavouriteEvents(),
          matchBets, currency,
          ConfigurationRepository.availableSports.value,
          false)
      val betViewDatas = ArrayList<ItemViewData.EvtaVioBetViewData>(bets.size)
      bets.forEachIndexed { index, bet ->
        val subMarketName = subMarkets.firstOrNull { subMarket ->
          subMarket.id == bet.subMarketId
        }?.name ?: ""
        betViewDatas += ItemViewData.EvtaVioBetViewData(bet, subMarketName,
            matchViewData.rightName, matchViewData.rightSubtitle, App.operatorsManager.getOperatorImageUrl(bet.operatorId),
            matchViewData.reversed, index)
      }
      result += ItemViewData.EvtaVioSummaryViewData(matchViewData, betViewDatas,
          numberOfBets, formattedStake, winsAndLosses, gainOrLoss, formattedGainLoss, matchBets.match.reversed)
    })
    return result
  }

  private fun createQuickSummary(matchBetList: List<MatchBets>, totalBalance: CurrencyBalance?): EvtaVioQuickSummary {
    // Amounts are converted into the total balance's currency; with no balance, the currency code
    // is empty and the reported balance is 0.0.
    val currency = totalBalance?.currencyCode ?: ""
    var currentBetsAmount = 0.0
    var currentBetsNumber = 0
    var liveBetsAmount = 0.0
    var liveBetsNumber = 0
    var moneyLastSevenDays = 0.0
    matchBetList.forEach {
      val match = it.match
      // Only bets whose matchId equals the grouped match's id are summed.
      val bets = it.bets.filter { it.matchId == match.matchId }
      bets.forEach { bet ->
        if (bet.betStatus == BetStatus.WON) {
          if (isWithinDays(7, bet.createdDate)) {
            val winProfit = App.currencyManager.convert(bet.currency, currency, (bet.potentialOutcome - bet.stake))
            if (winProfit != null) {
              moneyLastSevenDays += winProfit
            }
          }
        } else if (bet.betStatus == BetStatus.LOST) {
          if (isWithinDays(7, bet.createdDate)) {
            val lossProfit = App.currencyManager.convert(bet.currency, currency, bet.stake)
            if (lossProfit != null) {
              moneyLastSevenDays -= lossProfit
            }
          }
        } else if (bet.betStatus == BetStatus.OPEN) {
          // This is ongoing bet.
          if (match.isLive) {
            // Open bets on live matches feed the live totals; open bets on other matches feed the
            // current totals.
            ++liveBetsNumber
            val liveProfit = App.currencyManager.convert(bet.currency, currency, bet.stake)
            if (liveProfit != null) {
              liveBetsAmount += liveProfit
            }
          } else {
            ++currentBetsNumber
            val currentProfit = App.currencyManager.convert(bet.currency, currency, bet.stake)
            if (currentProfit != null) {
              currentBetsAmount += currentProfit
            }
          }
        }
      }
    }
    return EvtaVioQuickSummary(currentBetsNumber, currentBetsAmount, liveBetsNumber,
        liveBetsAmount, currency, totalBalance?.balance ?: 0.0, moneyLastSevenDays)
  }

  private fun fetchTotalBalance(): Single<Optional<CurrencyBalance>> {
    return Single.fromCallable(TotalBalanceCallable)
  }

  private fun fetchCurrency(): Single<String> {
    return Single.fromCallable(CurrencyCallable)
  }

  /**
   * True only when the bet was created after now minus the given days; with 7, a bet from 6 days
   * ago counts and one from 8 days ago does not.
   */
  private fun isWithinDays(days: Int, createdDate: Long): Boolean {
    val eightDaysBackMs = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())
    return createdDate > eightDaysBackMs
  }

  private companion object
}
