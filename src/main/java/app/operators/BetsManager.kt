/*
 * Keeps the signed-in user's bets, grouped by their match, in a subject that hands the latest list
 * to subscribers. A refresh fetches the bets, loads their matches per sport, pairs the two and
 * publishes the result. Publishing can then start a check that asks each operator with bet history
 * for the status of open bets on finished matches, saves any changed statuses and publishes the
 * list again. Bet placement, odds comparison and the betting-limit check work on top of that list
 * and the repository.
 */
package app.operators

import android.annotation.SuppressLint
import app.App
import app.account.SessionManager
import app.betting.WebViewDispatcher
import app.betting.bets.BetOddsComparison
import app.common.enums.BetStatus
import app.betting.bets.MatchBets
import app.betting.model.Operator
import app.common.types.SettingsPeriod
import app.favourites2.BetRepository
import logging.Logger
import app.model2.Bet
import app.model2.Match
import app.model2.MatchOdds
import app.model2.Odds
import app.model2.OddsUpdate
import app.util2.DateFormatter
import com.daldefen.android.ConfigurationRepository
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.LocalDate

class BetsManager(private val betsRepository: BetRepository, private val userManager: SessionManager, private val operatorsManager: OperatorManager) {

    /**
     * Time of the last non-empty publish, in epoch milliseconds; starting at 0 means the first
     * refresh always exceeds the interval and fetches.
     */
    private var lastUpdateTime = 0L
    /**
     * Starts with an empty list, so a new subscriber gets a value at once; each publish replaces
     * the whole list rather than merging into it.
     */
    val availableBets = BehaviorSubject.createDefault<List<MatchBets>>(emptyList())

    /**
     * Asks one operator for the statuses of the holder's bets across their creation span and
     * writes back only those that changed. Operators without detail or without bet history yield
     * an empty history, so nothing changes, but the save and the new publish still run.
     */
    @SuppressLint("CheckResult")
    private fun checkBetHistoryForOperator(holder: BetHistoryCheckHolder, list: List<MatchBets>) {
        Logger.log("checkBetHistoryForOperator: ${holder.operatorId}")
        operatorsManager.getOperator(holder.operatorId)
                .flatMap {
                    if (it.operatorDetail != null && it.operatorDetail.hasBetHistory) {
                        // The holder's millisecond bounds become Joda local dates in the default
                        // time zone, so the query covers whole days from the first bet's creation
                        // day to the last one's.
                        operatorsManager.getOperatorStatistics(it.id, LocalDate(holder.startDateTimestamp), LocalDate(holder.endDateTimestamp))
                    } else {
                        Single.just(OperatorBetHistory(it.id, emptyList()))
                    }
                }
                .map { operatorBetHistory ->

                    val updatedList = ArrayList<Bet>()

                    for (entry in operatorBetHistory.history) {
                        // Bets are matched by reference; the holder's bets are the same objects
                        // held inside the list passed in, so setting the status below also changes
                        // what that list shows.
                        val localBet = holder.bets.firstOrNull { bet -> bet.reference == entry.referenceNumber }

                        if (localBet != null) {
                            Logger.log("Bet: ${localBet.reference} local status: ${localBet.betStatus} bundle status: ${entry.status}")
                            // Only differing statuses are collected, so unchanged bets are not
                            // written again.
                            if (localBet.betStatus != entry.status) {
                                localBet.betStatus = entry.status
                                updatedList.add(localBet)
                            }
                        }
                    }

                    updatedList

                }
                .flatMap {
                    betsRepository.updateBets(it, userManager.getOddsFormatId())
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Publishes the same list again, now carrying the new statuses; passing false
                    // keeps this from starting another history check. On an error the chain goes
                    // to ThrowableLogger and nothing is published.
                    notifyBets(list, false)
                }, ThrowableLogger)
    }

    /**
     * Groups the open bets of finished matches off the main thread, then starts one independent
     * history request per operator; each request that succeeds publishes the list again on its
     * own.
     */
    @SuppressLint("CheckResult")
    private fun checkBetHistoryForUnresolvedBets(list: List<MatchBets>) {
        Single.fromCallable {
            return@fromCallable filterOpenWithCompletedMatch(list)
        }.subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.isEmpty()) {
                        Logger.log("checkBetHistoryForUnresolvedBets - no open bets with completed matches")
                        return@subscribe
                    }

                    for (holder in it) {
                        checkBetHistoryForOperator(holder, list)
                    }
                }, FailureLogger)
    }

    /**
     * Builds one holder per operator id from open bets whose match is finished. The start begins
     * at the current time and the end at 0, so the first bet sets both; for bets created at 100
     * and 300 the span ends as 100 to 300.
     */
    private fun filterOpenWithCompletedMatch(list: List<MatchBets>): List<BetHistoryCheckHolder> {
        Logger.log("filterOpenWithCompletedMatch")
        val operatorBetHistoryCheck = mutableMapOf<Int, BetHistoryCheckHolder>()

        for (match in list) {

            if (match.match.isFinished()) {

                for (bet in match.bets) {

                    if (bet.betStatus == BetStatus.OPEN) {
                        val v = operatorBetHistoryCheck.getOrPut(bet.operatorId) { BetHistoryCheckHolder(bet.operatorId, ArrayList(), System.currentTimeMillis(), 0) }

                        if (bet.createdDate < v.startDateTimestamp) {
                            v.startDateTimestamp = bet.createdDate
                        }

                        if (bet.createdDate > v.endDateTimestamp) {
                            v.endDateTimestamp = bet.createdDate
                        }

                        v.bets.add(bet)
                    }
                }
            }
        }

        return operatorBetHistoryCheck.values.toList()
    }

    /**
     * Groups bets by sport id and fetches each sport's matches in one call, then waits for all
     * calls and merges their lists; any failing call fails the whole result.
     */
    private fun buildMatchRequests(list: List<Bet>) : Single<List<Match>> {
        val splitBets = mutableMapOf<Int, MutableList<Bet>>()

        for (bet in list) {
            splitBets.getOrPut(bet.sportId) { mutableListOf() }
                    .add(bet)
        }

        val observables = mutableSetOf<Single<List<Match>>>()

        for (entry in splitBets) {
            val matchId = entry.key
            val bets = entry.value
            // Sports missing from the configured list, or a null list, are skipped, so their bets
            // later find no match and are dropped by the combiner.
            val sport = ConfigurationRepository.availableSports.value?.firstOrNull { x -> x.id == matchId } ?: continue

            val eventsObservable = App.matchRepository.fetchEventsByIds(bets.map { x -> x.matchId }, matchId)

            observables.add(eventsObservable)
        }

        // When no sport matched, the result is an empty list and no fetch is made.
        if (observables.isEmpty()) {
            return Single.just(emptyList())
        }

        return Single.zip(observables, MatchListMerger)
    }

    /**
     * Adds one week, one month or three months to the limit start and checks that this end is
     * still after now; for a month period started 20 days ago, the end lies about 10 days ahead,
     * so the result is true.
     */
    private fun isLimitDateInFuture(time: DateTime, period: SettingsPeriod): Boolean {
        val now = System.currentTimeMillis()

        val limitDate = when (period) {
            SettingsPeriod.WEEK -> {
                time.plusWeeks(1)
            }
            SettingsPeriod.MONTH -> {
                time.plusMonths(1)
            }
            SettingsPeriod.QUARTER -> {
                time.plusMonths(3)
            }
        }

        return limitDate.millis-now > 0
    }

    /**
     * Publishes the list before the optional status check, so subscribers see current data even if
     * the check updates it later. An empty list does not advance lastUpdateTime, so the next call
     * fetches again without being forced.
     */
    private fun notifyBets(it: List<MatchBets>, checkForUnresolved: Boolean) {
        Logger.log("notifyBets")
        availableBets.onNext(it)

        if (it.isNotEmpty()) {
            lastUpdateTime = System.currentTimeMillis()
        }

        if (checkForUnresolved) {
            checkBetHistoryForUnresolvedBets(it)
        }
    }

    /**
     * Logged-out users get an empty list published at once. Logged-in users fetch only when forced
     * or when more than a minute has passed since the last non-empty publish; a call 30 seconds
     * after one is skipped unless forced.
     */
    @SuppressLint("CheckResult")
    private fun refreshBetsIfNeeded(ignoreLastUpdate: Boolean, checkForUnresolved: Boolean) {
        Logger.log("refreshBetsIfNeeded - forceRefresh: $ignoreLastUpdate")
        if (userManager.currentUser != null) {

            val diff = System.currentTimeMillis() - lastUpdateTime

            if (diff > refreshIntervalMillis || ignoreLastUpdate) {
                Logger.log("refreshBetsIfNeeded - logged in and need to update")

                betsRepository
                    .fetchBets(userManager.getOddsFormatId())
                    .flatMap { details ->

                        val requests = buildMatchRequests(details)

                        // Pairs the fetched bets with their loaded matches in one step, keeping
                        // the bet list alongside the match request.
                        Single.zip(Single.just(details), requests, BetsMatchCombiner)
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // Fetch errors are only logged; the previously published list stays in
                        // place.
                        notifyBets(it, checkForUnresolved)
                    }, BetsLoadErrorLogger)


            } else {
                Logger.log("refreshBetsIfNeeded - logged in and update-to-date")
            }
        } else {
            Logger.log("refreshBetsIfNeeded - not logged in -> empty list")
            notifyBets(emptyList(), true)
        }
    }

    /**
     * Fetches the operator's current odds and compares them with the given ones; when they differ,
     * an update is sent as a side effect, and the comparison is returned either way.
     */
    fun compareBetOdds(match: Match, original: List<Odds>, operator: Operator, gameId: String, subMarketId: Int, operatorTournamentId: String, overrideOdds: Boolean, region: Int, formatName: String, includeGamesLostOdds: Boolean): Single<BetOddsComparison> {
        return operatorsManager
                .getBetOdds(operator, gameId, subMarketId, operatorTournamentId, overrideOdds, region, formatName)
                .map {
                    val compared = BetOddsComparison(original, it)

                    if (compared.hasChanges) {
                        //Updated odds
                        submitOddsUpdate(match, subMarketId, operator, compared, includeGamesLostOdds)
                    }

                    compared
                }
    }

    /**
     * Returns without sending when the match has no odds for this sub-market. The update is sent
     * in the background and its result is only logged.
     */
    private fun submitOddsUpdate(match: Match, subMarketId: Int, operator: Operator, compared: BetOddsComparison, overrideOdds: Boolean) {
        val info = match.matchOdds?.get(subMarketId) ?: return
        val request = OddsUpdate(
                match.matchId,
                match.sportId,
                info.oddsFormatId,
                subMarketId, operator.id,
                if (!overrideOdds)
                    compared.updatedOdds
                else
                    compared.updatedOdds.toList()
        )

        betsRepository
                .sendOddsUpdate(request)
                .subscribeOn(Schedulers.io())
                .subscribe(OddsUpdatedLogger, OddsUpdateErrorLogger)
    }


    /**
     * Records a placed bet as an open bet created now, carrying the operator's reference. Scores
     * and live status are stored only for live matches; the potential return is odds times stake,
     * so odds 2.5 and a stake of 10 give 25.0.
     */
    private fun saveBet(odds: Odds, oddsName: String, match: Match, info: MatchOdds, operator: Operator, balance: OperatorBalance, betAmount: Double, reference: String): Single<Bet> {

        val homeTeamScore: String?
        val awayTeamScore: String?
        val liveMatchStatus: String?

        if (match.isLive) {
            homeTeamScore = match.score.homeScore
            awayTeamScore = match.score.awayScore
            liveMatchStatus = match.liveStatus
        } else {
            homeTeamScore = null
            awayTeamScore = null
            liveMatchStatus = null
        }

        val bet = Bet(operator.id, match.sportId, match.tournamentId, match.matchId, info.subMarketId, oddsName, odds.oddsValue, betAmount, odds.oddsValue.toDouble()*betAmount, balance.currencyCode, System.currentTimeMillis(), true, reference, BetStatus.OPEN, homeTeamScore, awayTeamScore, liveMatchStatus)

        return betsRepository.placeBet(bet)
    }

    /**
     * Places a bet in any bookmaker. Returns the saved bet if it was placed or errors.
     *
     * @param odds the odds of the bet
     * @param oddsName the name
     * @param match the loaded match to place the bet in
     * @param matchOdds the info of the match
     * @param operator the operator to place the bet in
     * @param operatorBalance the user's balance
     * @param gameId the operator's game id of the match where the bet will be placed
     * @param betSide which of the provided selections to bet
     * @param subMarketId thet sub market id if applicable
     * @param betAmount the amount of money to bet
     * @param oddsValue the odds of the bet alternate form
     * @param overridePlaceValue whether to override and place even if the odds have gone up
     * @param region the region id of the operator to place in the bet
     * @param webViewProxy the proxy manager to use for loading webview pages
     */
    fun placeBet(odds: Odds, oddsName: String, match: Match, matchOdds: MatchOdds, operator: Operator, operatorBalance: OperatorBalance, gameId: String, betSide: String, subMarketId: Int, betAmount: Double, oddsValue: String, overridePlaceValue: Boolean, region: Int, webViewProxy: WebViewDispatcher): Single<Bet> {
        // The operator's placement result is the reference handed to saveBet, so the bet is saved
        // only after placement succeeds.
        return operatorsManager
                .placeBet(operator, gameId, betSide, subMarketId, betAmount, oddsValue, overridePlaceValue, region, webViewProxy)
                .flatMap {
                    saveBet(odds, oddsName, match, matchOdds, operator, operatorBalance, betAmount, it)
                }
                .map {
                    // Starts a forced refresh with a status check once the bet is saved; it runs
                    // in the background and does not delay the returned bet.
                    refreshBetsIfNeeded(true, true)
                    it
                }
    }

    fun fetchUserBets(): Single<List<Bet>> {

        // Logged-out users get an empty list without the repository being called.
        return if (userManager.isLoggedIn) {
            betsRepository.fetchBets(App.userManager.getOddsFormatId())
        }  else {
            Single.just(listOf())
        }
    }

    // The user's bets, as the match lists ask for them
    fun userBets(): Single<List<Bet>> = fetchUserBets()

    fun observeBets(): Flowable<List<Bet>> {
        return betsRepository.observeBets()
    }

    /**
     * Returns the repository's current bets directly, with no fetch.
     */
    fun getCachedBets(): List<Bet> {
        return betsRepository.allBets
    }

    /**
     * Checks whether the user is over their betting limit
     * @param stake the betting amount desired to check
     */
    fun isOverBettingLimit(stake: Double): Boolean {
        // The user is not limited when there is no user or the limit date is null or empty.
        val user = userManager.currentUser

        //Check if user is limited
        if ((user?.settings?.limitDate ?: "").isEmpty()) {
            return false
        }

        // The user cannot be null here, since a null user returns false in the check above.
        val date = DateFormatter.parseDateTimeUtc(user!!.settings.limitDate)

        //Check if the limit's end is in the future
        if (!isLimitDateInFuture(date, SettingsPeriod.parseName(user.settings.limitPeriod))) {
            return false
        }

        // Sums, in the limit's currency, the stakes of bets created after the limit start, taken
        // from the last published list; bets whose currency cannot be converted add nothing.
        var currentCost = 0.0

        //Take current active bets and check if bet is to be placed after
        //the start of limit period
        for (match in availableBets.value) {

            for (bet in match.bets.filter { bet -> match.match.matchId == bet.matchId }) {
                if (bet.createdDate.isAfter(DateFormatter.parseDateTimeUtc(user.settings.limitDate).millis)) {

                    //Convert bet amount to the one used in betting limit
                    val betAmount = App.currencyManager.convert(bet.currency, user.settings.currency, bet.stake)

                    if (betAmount != null) {
                        currentCost += betAmount
                    }
                }
            }
        }

        // The user is over the limit only when the stake exceeds what is left: with a limit of 100
        // and 70 already staked, a stake of 40 is over and a stake of 30 is not.
        val betsRemaining = user.settings.limitAmount.toDouble() - currentCost

        Logger.log("bets amount:$stake")
        Logger.log("bets remaining$betsRemaining")

        return betsRemaining < stake
    }

    fun refreshBets() {
        refreshBetsIfNeeded(true, true)
    }

    /**
     * Strictly later, so a bet created exactly at the limit start is not counted.
     */
    private fun Long.isAfter(time: Long): Boolean = this > time

    companion object {
        /**
         * One minute between unforced refreshes.
         */
        private val refreshIntervalMillis = TimeUnit.MINUTES.toMillis(1)
    }

    /**
     * Mutable holder, so the grouping loop can add bets and widen the time span in place.
     */
    data class BetHistoryCheckHolder(val operatorId: Int, val bets: ArrayList<Bet>, var startDateTimestamp: Long, var endDateTimestamp: Long)
}
