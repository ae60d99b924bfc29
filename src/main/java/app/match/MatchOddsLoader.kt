/*
 * Builds the match screen's view data by loading a match from the API and combining it with the
 * live operator list, balances, user currency, bets and available sports. observeMatchUi drives
 * the flow: loadMatch fetches either the match for one submarket or the parent-sport match, and
 * caches the parent-sport result in matchWithSlider. Each combined emission stores the match's
 * submarkets and passes everything to createMatchUiModel. The stored subMarkets list is read by
 * later model builds, so the selection indices and the reversed flag depend on an earlier emission
 * having filled it. Operator login and balance requests go through the injected OperatorManager.
 */
package app.match

import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.App
import app.model2.Bet
import app.model2.Highlight
import app.model2.Match
import app.model2.OperatorOdds
import app.model2.SubMarket
import app.operators.OperatorBalance
import app.operators.OperatorManager
import app.util2.CurrencyFormatter
import app.util2.Optional
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.match.MatchOddsViewData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function6
import sport.model.Sport
import account.edit.UpdateFrequencyStore
import com.daldefen.android.ui.match.MatchOddsViewData.OddsSortState
import com.daldefen.android.ui.match.MatchOddsViewData.ViewState

class MatchOddsLoader(
    match: Match?,
    matchId: Int?,
    sportId: Int?,
    private val operatorsManager: OperatorManager
) {
    /**
     * Last match loaded through the parent-sport endpoint; loadMatch returns it without calling
     * the API while useParent is set and no refresh is forced, and any non-parent load clears it.
     */
    private var matchWithSlider: Match? = null

    /**
     * A value on the match object takes precedence over the matchId argument; if both are null,
     * construction fails with IllegalArgumentException.
     */
    private val matchId = match?.matchId
        ?: matchId
        ?: throw IllegalArgumentException("Missing Match")

    /**
     * Resolved the same way as matchId, so a match carrying a sportId overrides the sportId
     * argument.
     */
    private val sportId = match?.sportId
        ?: sportId
        ?: throw IllegalArgumentException("Missing Sport id")

    /**
     * Submarket list from the most recent match emission that had a non-empty list; it is null
     * until such an emission arrives.
     */
    private var subMarkets: List<SubMarket>? = null

    fun getOperators(): List<Operator> =
        operatorsManager.operators.value

    fun getOddsFormat() =
        UpdateFrequencyStore.updateFrequency.toLong()

    private fun createMatchUiModel(
        match: Match,
        operators: List<Operator>?,
        operatorBalances: List<OperatorBalance>?,
        subMarket: SubMarket,
        currency: String?,
        bets: List<Bet>,
        soprts: List<Sport>,
        useParent: Boolean
    ): MatchOddsViewData {
        // These stay at their defaults (no odds, no selection, no info tab) unless the match is
        // not completed and has odds data.
        var odds = emptyList<ItemViewData.OddsViewData>()

        val submarkets = mutableListOf<SubMarket>()
        var selectedIndex: Int? = null
        var selectedSubMarketIndex: Int? = null
        var hasInfo = false

        // Odds columns are flipped only when the match is marked reversed, favourite events are
        // enabled and the stored copy of the selected submarket is reversible; while subMarkets is
        // still null this is false.
        val reversed = match.reversed && ConfigurationRepository.hasFavouriteEvents() &&
            subMarkets?.find { it.id == subMarket.id }?.reversible == true

        // A completed match always shows details. Otherwise a match with odds data shows the odds
        // list, or falls back to details when the selected submarket yields no rows, and a match
        // without odds data shows the loading state.
        val viewState = when {
            match.status == Match.MatchStatus.COMPLETED -> ViewState.MATCH_DETAILS_VIEW
            match.matchOdds != null -> {

                // Position of the selected submarket in the full stored list, or null when the
                // list is null or lacks it (indexOfFirst gives -1).
                selectedIndex = subMarkets?.indexOfFirst {
                    it.id == subMarket.id
                }?.takeIf { it != -1 }

                // Keeps the order of the match's submarket group, taking each entry from the
                // stored list and skipping ids it lacks, so the tab index below refers to this
                // filtered list.
                match.submarketsGroup.forEach {
                    subMarkets?.find { sm -> sm.id == it.submarketId }?.let { submarkets += it }
                }

                selectedSubMarketIndex = submarkets.indexOfFirst {
                    it.id == subMarket.id
                }.takeIf { it != -1 }


                // One row per operator quote for the selected submarket. Operator and balance are
                // matched by operator id, and a missing operator gives not logged in and no
                // credentials. With reversal the odds order is flipped, e.g. [1.5, 3.2, 6.0]
                // becomes [6.0, 3.2, 1.5].
                odds = match.matchOdds
                    ?.get(subMarket.id)
                    ?.operatorOdds
                    ?.map { op ->
                        val operator = operators?.find { it.id == op.operatorId }
                        val balance = operatorBalances?.find { it.operatorId == op.operatorId }
                        ItemViewData.OddsViewData(
                            loggedInToOperator = operator?.operatorDetail?.loggedIn ?: false,
                            balance = balance?.total,
                            currency = balance?.currencyCode,
                            operatorOdds = OperatorOdds(
                                operatorID = op.operatorId,
                                operatorName = op.operatorName,
                                operatorFlagUrl = op.operatorFlagUrl,
                                isPreferred = op.preferred,
                                operatorMatchId = op.operatorMatchId,
                                operatorTournamentId = op.operatorTournamentId,
                                odds = if (reversed) op.odds.reversed() else op.odds
                            ),
                            hasCredentials = operator?.operatorDetail != null,
                            oddsFormat = App.userManager.currentUser?.settings?.oddsFormat,
                            reversed = reversed
                        )
                    }.orEmpty()

                // The info tab is offered when there are match events, a tournament table or team
                // form.
                hasInfo =
                    !match.matchEvents.isNullOrEmpty() || !match.tournamentTable.isNullOrEmpty() || match.teamsForm != null

                if (odds.isEmpty()) {
                    ViewState.MATCH_DETAILS_VIEW
                } else {
                    ViewState.ODDS_VIEW
                }

            }
            else -> ViewState.ODDS_LOADING
        }

        // Summary of the user's bets on this match: two bets with stakes 10 and 5 give the count
        // 2, the currency code and the formatted total of 15. It is an empty string when there are
        // no bets.
        val matchBets = if (bets.isNotEmpty()) {
            val total = bets.map { it.stake }.sum()
            "${bets.size} : ${currency.orEmpty()} ${CurrencyFormatter.format(total)}"
        } else ""


        val matchViewData = ItemViewData.MatchViewData(
            data = match,
            details = true,
            isBetInProgress = false,
            bets = matchBets,
            sportName = ConfigurationRepository.availableSports.value.firstOrNull { it.defaultSubMarket == match.sportId }?.name.orEmpty(),
            combatSport = ConfigurationRepository.findSportById(match.sportId) == com.daldefen.android.ui.match.Sport.COMBAT_SPORTS,
            subNavigationEnabled = match.reversed && ConfigurationRepository.hasFavouriteEvents(),
            reversed = reversed
        )

        val title = match.name

        // The three odds column names are read by position from the selected submarket's odds
        // names, and each is null when that position is missing.
        return MatchOddsViewData(
            submarket = subMarket,
            title = title,
            match = matchViewData,
            oddsNameFirst = match.matchOdds?.get(subMarket.id)?.oddsNames?.getOrNull(0)?.name,
            oddsNameSecond = match.matchOdds?.get(subMarket.id)?.oddsNames?.getOrNull(1)?.name,
            oddsNameThird = match.matchOdds?.get(subMarket.id)?.oddsNames?.getOrNull(2)?.name,
            subMarkets = subMarkets,
            selectedSubMarket = selectedIndex,
            selectedSubMarketTab = selectedSubMarketIndex,
            matchOdds = odds,
            showInfoTabButton = hasInfo,
            viewState = viewState,
            showViewDetailsView = MatchOddsViewData.ViewState.ODDS_VIEW,
            oddsSortState = OddsSortState.NONE,
            selectedTabIndex = null,
            reversedOdds = reversed,
            subTitle = getSubTitle(match, soprts),
            subNavigationEnabled = useParent,
            submarkets = submarkets,
        )
    }

    // Falls back to the sport's subtitle when the match has none
    private fun getSubTitle(match: Match, sports: List<Sport>): String {
        // An empty label string counts as missing; if no sport matches either, the subtitle is an
        // empty string.
        val subTitle = match.tableLabels.takeIf { it.isNotEmpty() }
        return (subTitle ?: sports.firstOrNull { it.defaultSubMarket == match.sportId }?.tableLabels) ?: ""
    }

    fun fetchLivestreamUrl(livestream: Highlight, matchId: String): Single<String> {
        // The operator is looked up among the currently known operators and may be null; it is
        // passed to getGameData as it is.
        val operator = App.operatorsManager.operators.value?.firstOrNull { it.id == livestream.operatorId }
        return App.operatorsManager.getGameData(operator, matchId)
    }

    // Reuses the cached parent match unless a refresh is forced
    private fun loadMatch(
        matchId: Int,
        subMarket: SubMarket,
        oddsFormat: Int,
        forceRefresh: Boolean,
        useParent: Boolean
    ): Single<Match> {
        // The cache is consulted only for parent loads; a forced refresh or an empty cache falls
        // through to the API.
        if (useParent) {
            val cached = matchWithSlider
            if (cached != null && !forceRefresh) {
                return Single.just(cached)
            }
        }
        return if (useParent) {
            App.api.matchForParentSport(
                matchId, subMarket.parent, oddsFormat
            ).map {
                // The cache is written only when the request succeeds, so a failed request leaves
                // the previous cached match in place.
                matchWithSlider = it
                it
            }
        } else {
            // A non-parent load discards the parent cache, so switching back to parent mode
            // fetches the match again.
            matchWithSlider = null
            App.api.match(
                matchId, subMarket.id, oddsFormat
            )
        }
    }

    fun observeMatchUi(
        subMarket: SubMarket,
        useParent: Boolean,
        forceRefresh: Boolean
    ): Observable<MatchOddsViewData> {
        val app = App
        val oddsFormat = app.userManager.getOddsFormatId()
        // No view data appears until every source has emitted once. After that, any change in
        // operators, balances, currency, bets or sports rebuilds the model from the latest values,
        // while the match itself is loaded only once per call.
        return Observable.combineLatest(
            loadMatch(
                matchId = matchId,
                subMarket = subMarket,
                oddsFormat = oddsFormat,
                forceRefresh = forceRefresh,
                useParent = useParent
            ).toObservable(),
            app.operatorsManager.operators,
            app.operatorsManager.balances,
            app.userManager.userCurrency,
            app.betsManager.observeBets().toObservable(),
            app.sportsManager.loadAvailableSports(),
            Function6 { match: Match, operators: List<Operator>?, balances: List<OperatorBalance>?, currency: String, bets: List<Bet>, sports: List<Sport> ->
                if (match.subMarkets.isNotEmpty()) {
                    // Only a non-empty list replaces the stored submarkets, so a response without
                    // them keeps the earlier list for selection lookups.
                    subMarkets = match.subMarkets
                }

                createMatchUiModel(
                    match = match,
                    operators = operators,
                    operatorBalances = balances,
                    subMarket = subMarket,
                    currency = currency,
                    bets = bets.filter { it.matchId == matchId },
                    soprts = sports,
                    useParent = useParent
                )
            }
        )
    }

    fun loadOperatorOdds(operator: Operator, webViewProxy: WebViewDispatcher): Single<Optional<OperatorBalance>> {
        // Login and balance retrieval for a single operator are delegated to the manager, which
        // gets the web view dispatcher passed in.
        return operatorsManager.tryGetBalanceAndLogin(
            operator = operator,
            webView = webViewProxy
        )
    }

    fun getSportId(): Int {
        return sportId
    }
}
