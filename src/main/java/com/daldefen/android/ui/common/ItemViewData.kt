/*
 * Defines the sealed set of row models for the app's lists. Each subclass wraps a domain object
 * (continent, match, bet, team row, statistic and so on) with display flags, and reports an
 * integer viewType from the companion constants so code handling a mixed list can tell the row
 * kinds apart. Several rows compute display values once, at construction: count text, swapped
 * home/away fields, winner and result colours, formatted balances and handicap signs. Changing the
 * inputs afterwards does not update these values. Only MatchViewData and BackgroundColor are
 * Parcelable.
 */
package com.daldefen.android.ui.common

import android.os.Parcel
import android.os.Parcelable
import app.betting.model.MatchSmall
import app.betting.model.Operator
import app.calendar.CalendarDay
import app.model.FavouriteItem
import app.util2.CurrencyFormatter
import kotlinx.android.parcel.Parcelize
import app.model2.BarChartEntry
import app.model2.Bet
import app.model2.Bonus
import app.model2.Continent
import app.model2.Country
import app.model2.Labeled
import app.model2.Match
import app.model2.MatchEvent
import app.model2.OperatorOdds
import app.model2.Tournament
import app.model2.TeamTableRow
import app.operators.OperatorBalance
import sport.model.Sport

sealed class ItemViewData {
    companion object {
        /**
         * Each concrete row class overrides viewType with exactly one of these 24 values (0 to
         * 23), and no two classes share a value, so a new row kind needs a new unused number.
         */
        const val VIEW_TYPE_SPORT_MATCH = 0
        const val VIEW_TYPE_OUTRIGHT_MATCH = 1
        const val VIEW_TYPE_SELECTABLE = 2
        const val VIEW_TYPE_OPERATOR = 3
        const val VIEW_TYPE_ACCOUNT_OPTION = 4

        const val VIEW_TYPE_CONTINENT = 5
        const val VIEW_TYPE_COUNTRY = 6
        const val VIEW_TYPE_TOURNAMENT = 7
        const val VIEW_TYPE_MY_BETS_SUMMARY = 8
        const val VIEW_TYPE_MY_BETS_BET = 9
        const val VIEW_TYPE_ODDS = 10
        const val VIEW_TYPE_FAVOURITE = 11

        const val VIEW_TYPE_TEAM_BASE = 12
        const val VIEW_TYPE_TEAM = 13
        const val VIEW_TYPE_TEAM_HANDICAP = 14
        const val VIEW_TYPE_TEAM_ALT_TEAM = 15

        const val VIEW_TYPE_MATCH_EVENT = 16
        const val VIEW_TYPE_BASKETBALL_EVENT = 17
        const val VIEW_TYPE_SPORT_ITEM = 18
        const val VIEW_TYPE_STATISTIC_ITEM = 19
        const val VIEW_TYPE_CALENDAR_HEADER_ITEM = 20
        const val VIEW_TYPE_OPERATOR_ITEM = 21
        const val VIEW_TYPE_SUB_MARKET_ITEM = 22
        const val VIEW_TYPE_STATISTIC_TENNIS_ITEM = 23
    }

    /**
     * Subclasses override this with a property initialiser, so the value is fixed per class rather
     * than per instance.
     */
    abstract val viewType: Int

    data class ContinentViewData(
        val item: Continent
    ) : ItemViewData() {
        /**
         * The count is turned into text once, when the row is built; later changes to item.count
         * are not reflected.
         */
        val text = item.count.toString()
        override val viewType = VIEW_TYPE_CONTINENT
    }

    data class CountryViewData(
        val item: Country
    ) : ItemViewData() {
        val text = item.count.toString()
        override val viewType = VIEW_TYPE_COUNTRY
    }

    data class TournamentViewData(
        val item: Tournament,
        val sportIcon: String?
    ) : ItemViewData() {
        val text = item.count.toString()
        /**
         * A getter that returns sportIcon, so the two names always hold the same value.
         */
        val iconUrl: String?
            get() = sportIcon
        override val viewType = VIEW_TYPE_TOURNAMENT
    }

    /**
     * Parcelize writes and reads only the primary-constructor properties, so on unparceling the
     * init block runs again and recomputes the derived fields below from match and reversed.
     */
    @Parcelize
    data class MatchViewData(
        val match: Match,
        val showHeader: Boolean,
        val backgroundColor: BackgroundColor = BackgroundColor.BRIGHT,
        val highlightInHeader: Boolean = false,
        val betsDetails: String?,
        val sportIcon: String,
        val isCombat: Boolean,
        val reversed: Boolean,
        val reversedOdds: Boolean = false
    ) : ItemViewData(), Parcelable {
        /** The names the match screen's odds loader builds its header with. */
        constructor(data: Match, details: Boolean, isBetInProgress: Boolean, bets: String?, sportName: String, combatSport: Boolean, subNavigationEnabled: Boolean, reversed: Boolean) :
            this(match = data, showHeader = details, highlightInHeader = isBetInProgress, betsDetails = bets, sportIcon = sportName, isCombat = combatSport, reversed = reversed, reversedOdds = subNavigationEnabled)

        /** The names the match lists (app.ui.helpers) build their rows with. */
        constructor(match: Match, showHeader: Boolean, backgroundColor: BackgroundColor = BackgroundColor.BRIGHT, highlighted: Boolean, rightSubtitle: String, sportIcon: String, isReversedOdds: Boolean, isHighlightInHeader: Boolean) :
            this(match = match, showHeader = showHeader, backgroundColor = backgroundColor, highlightInHeader = highlighted, betsDetails = rightSubtitle, sportIcon = sportIcon, isCombat = isReversedOdds, reversed = isHighlightInHeader)

        val leftName: String
        val rightName: String
        val leftSubtitle: String
        val rightSubtitle: String
        val leftScore: String
        val rightScore: String
        val finished: Boolean
        val homeWinner: Boolean
        val isHighlightInHeader: Boolean
            get() = highlightInHeader

        /**
         * When reversed is false, leftName and rightName both come from the home side (flag URL,
         * then team name), the subtitles come from the away side, and leftScore/rightScore are
         * home/away. When it is true, every home and away source is swapped. A null flag URL
         * becomes an empty string.
         */
        init {
            if (!reversed) {
                leftName = match.homeTeamFlagUrl.orEmpty()
                rightName = match.homeTeam
                leftSubtitle = match.awayTeamFlagUrl.orEmpty()
                rightSubtitle = match.awayTeam
                leftScore = match.score.homeScore
                rightScore = match.score.awayScore
            } else {
                leftName = match.awayTeamFlagUrl.orEmpty()
                rightName = match.awayTeam
                leftSubtitle = match.homeTeamFlagUrl.orEmpty()
                rightSubtitle = match.homeTeam
                leftScore = match.score.awayScore
                rightScore = match.score.homeScore
            }
            // Example: hasHighlights false, hasStream true and status LIVE gives true; the same
            // stream with status COMPLETED gives false.
            finished = match.hasHighlights || (match.hasStream && match.status != Match.MatchStatus.COMPLETED)
            // Scores that don't parse as integers count as 0, so "2" against "1" gives true and
            // "-" against "0" gives false; match.reversed then inverts that result.
            homeWinner = match.reversed xor ((match.score.homeScore.toIntOrNull() ?: 0) > (match.score.awayScore.toIntOrNull() ?: 0))
        }

        override val viewType = VIEW_TYPE_SPORT_MATCH
    }

    @Parcelize
    enum class BackgroundColor : Parcelable {
        BRIGHT,
        DARK
    }

    /**
     * Not a data class, so equality is reference identity and selected can be toggled in place
     * without changing equality.
     */
    open class SelectableItemViewData(
        val item: Labeled,
        var selected: Boolean,
        val label: String?
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_SELECTABLE
    }

    /**
     * Always starts unselected. The same MatchSmall is exposed again as league with its concrete
     * type, and the label passed in is exposed again as sportIconUrl.
     */
    class OutrightViewData(
        item: MatchSmall,
        label: String?
    ) : SelectableItemViewData(item, false, label) {
        val league = item
        val sportIconUrl get() = label
        override val viewType = VIEW_TYPE_OUTRIGHT_MATCH
    }

    data class FavouriteViewData(
        val item: FavouriteItem,
        val sportIcon: String,
        val index: Int
    ) : ItemViewData() {
        /**
         * Declared in the body, so these mutable flags are left out of equals, hashCode and copy;
         * two rows that differ only here compare equal.
         */
        var highlighted = false
        var selected= false
        override val viewType = VIEW_TYPE_FAVOURITE
    }

    data class OperatorSettingViewData(
        val operator: Operator,
        val operatorBalance: OperatorBalance?,
        val userBalance: Double?,
        val operatorBalanceAmount: Double?,
        val operatorBalanceCurrencyCode: String?,
        val bonus: Bonus?,
        var showBonus: Boolean
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_OPERATOR
    }

    data class AccountOptionViewData(
        val iconResourceId: Int,
        val title: String
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_ACCOUNT_OPTION
    }

    /**
     * The body fields result and isExpanded are outside the data-class equality, so an expanded
     * and a collapsed summary with the same inputs are equal.
     */
    data class EvtaVioSummaryViewData(
        val matchViewData: MatchViewData,
        val bets: List<EvtaVioBetViewData>,
        val numberOfBets: Int,
        val totalAmountString: String,
        val wonLostString: String,
        val profitLossAmount: Double,
        val profitLossAmountString: String,
        val reversedMatch: Boolean
    ) : ItemViewData() {

        override val viewType = VIEW_TYPE_MY_BETS_SUMMARY
        /**
         * Zero counts as WON: profitLossAmount 0.0 gives WON and -0.01 gives LOST.
         */
        val result = if (profitLossAmount >= 0) BetResult.WON else BetResult.LOST
        /**
         * Starts collapsed on every new instance, and copy() resets it to false.
         */
        var isExpanded = false

        enum class BetResult {
            WON, LOST
        }
    }

    data class EvtaVioBetViewData(
        val bet: Bet,
        val subMarketName: String,
        val leftTeam: String,
        val rightTeam: String,
        val operatorImageUrl: String?,
        val reversed: Boolean,
        private val index: Int
    ) : ItemViewData() {

        override val viewType = VIEW_TYPE_MY_BETS_BET
        /**
         * Alternates by position: index 0 gives BRIGHT and index 1 gives DARK. A negative odd
         * index such as -1 leaves remainder -1 and so also gives DARK.
         */
        val background = if (index % 2 == 0) BetBackgroundColor.BRIGHT else BetBackgroundColor.DARK

        enum class BetBackgroundColor {
            BRIGHT, DARK
        }
    }

    data class OddsViewData(
        val loggedInToOperator: Boolean,
        val balance: Double?,
        val currency: String?,
        val operatorOdds: OperatorOdds,
        val hasCredentials: Boolean,
        val oddsFormat: String?,
        val reversed: Boolean
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_ODDS
        /**
         * Text is built only when both balance and currency are present, e.g. "EUR" and 12.5 give
         * "EUR " followed by CurrencyFormatter's output for 12.5. If either is null the text is
         * "".
         */
        val oddsText = if (balance != null && currency != null) "$currency ${CurrencyFormatter.format(balance)}" else ""
    }

    /**
     * Base for the three standings row styles; the subclasses below pass their arguments straight
     * through and only change viewType, plus handicap in one case.
     */
    open class TeamBaseViewData(
        val team: TeamTableRow,
        val leftSide: Boolean,
        val highlighted: Boolean,
        val index: Int
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_TEAM_BASE
    }

    /**
     * isRisen is stored as leftSide and isSelectedTeam as highlighted.
     */
    class TeamViewData(teamTableRow: TeamTableRow, isRisen: Boolean, isSelectedTeam: Boolean, index: Int) : TeamBaseViewData(teamTableRow, isRisen, isSelectedTeam, index) {
        override val viewType = VIEW_TYPE_TEAM
    }

    class TeamHandicapViewData(teamTableRow: TeamTableRow, isRisen: Boolean, isSelectedTeam: Boolean, index: Int) : TeamBaseViewData(teamTableRow, isRisen, isSelectedTeam, index) {
        override val viewType = VIEW_TYPE_TEAM_HANDICAP
        val handicap: String

        init {
            // goalDiffTotal must parse as an Int; any other text makes toInt throw
            // NumberFormatException while the row is being built.
            val s = team.totalFields.goalDiffTotal
            // Only positive values get a sign added: "3" becomes "+3", while "0" and "-2" are kept
            // as they are.
            handicap = if (s.toInt() > 0) "+$s" else s
        }
    }

    class TeamAltViewData(teamTableRow: TeamTableRow, isRisen: Boolean, isSelectedTeam: Boolean, index: Int) : TeamBaseViewData(teamTableRow, isRisen, isSelectedTeam, index) {
        override val viewType = VIEW_TYPE_TEAM_ALT_TEAM
    }

    data class MatchEventViewData(
        val event: MatchEvent,
        val backgroundColor: MatchEventBackgroundColor,
        val leftSide: Boolean
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_MATCH_EVENT

        enum class MatchEventBackgroundColor {
            BRIGHT, DARK
        }
    }

    data class BasketballEventViewData(
        val leftTotal: Int,
        val leftPoints: Int,
        val time: String,
        val rightPoints: Int,
        val rightTotal: Int,
        val backgroundColor: BasketballBackgroundColor,
        private val reversed: Boolean
    ) : ItemViewData() {
        /**
         * A tie is YELLOW whatever reversed says. Otherwise, 10 against 8 gives GREEN, and the
         * same points with reversed true give RED.
         */
        val resultColor = when {
            leftPoints == rightPoints -> BasketballResultColor.YELLOW
            (leftPoints > rightPoints) xor reversed -> BasketballResultColor.GREEN
            else -> BasketballResultColor.RED
        }

        override val viewType = VIEW_TYPE_BASKETBALL_EVENT

        enum class BasketballBackgroundColor {
            BRIGHT, DARK
        }

        enum class BasketballResultColor {
            GREEN, RED, YELLOW
        }
    }

    data class SportItemViewData(
        val item: Sport,
        var selected: Boolean
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_SPORT_ITEM
        var highlighted = false
        /**
         * Copied from item once at construction and private, so it keeps the flag URL the sport
         * had when the row was made.
         */
        private val sportIconUrl = item.flagUrlX2
    }

    data class StatisticItemViewData(
        val leftValue: String,
        val rightValue: String,
        val nameStatistic: String,
        val backgroundColor: StatisticBackgroundColor,
        val reversedColor: Boolean
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_STATISTIC_ITEM

        enum class StatisticBackgroundColor {
            BRIGHT, DARK
        }
    }

    data class StatisticTennisItemViewData(
        val leftValue: String,
        val rightValue: String,
        val nameStatistic: String,
        val reversedColor: Boolean
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_STATISTIC_TENNIS_ITEM
    }

    data class CalendarHeaderItemViewData(
        val item: CalendarDay
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_CALENDAR_HEADER_ITEM
    }

    /**
     * maxValue is carried alongside the entry so each bar row can be sized against the same shared
     * maximum.
     */
    data class OperatorItemViewData(
        val barEntry: BarChartEntry,
        val operator: Operator,
        val maxValue: Float,
        val currency: String
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_OPERATOR_ITEM
    }

    /**
     * Unlike SelectableItemViewData, selected here is immutable, so changing selection means
     * creating a new row, for example with copy().
     */
    data class SubMarketItemViewData(
        val title: String,
        val selected: Boolean
    ) : ItemViewData() {
        override val viewType = VIEW_TYPE_SUB_MARKET_ITEM
    }
}
