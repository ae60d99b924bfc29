/*
 * Supplies DiffUtil with the rules for comparing an old and a new snapshot of ItemViewData rows,
 * so an adapter updates only the rows that changed. DiffUtil first calls areItemsTheSame to pair
 * rows by a per-type key such as an id, a rank, order plus kind, a bet reference or an operator
 * id. For each paired row it then calls areContentsTheSame to decide whether the row needs
 * rebinding. For paired rows that changed, getChangePayload hands the adapter both versions. Two
 * rows of different types, or of a type with no branch here, never pair and never count as
 * unchanged. Both lists are only read, by index.
 */
package app.listing

import androidx.recyclerview.widget.DiffUtil
import app.model2.Match
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.BasketballEventViewData
import com.daldefen.android.ui.common.ItemViewData.ContinentViewData
import com.daldefen.android.ui.common.ItemViewData.CountryViewData
import com.daldefen.android.ui.common.ItemViewData.FavouriteViewData
import com.daldefen.android.ui.common.ItemViewData.MatchEventViewData
import com.daldefen.android.ui.common.ItemViewData.MatchViewData
import com.daldefen.android.ui.common.ItemViewData.EvtaVioBetViewData
import com.daldefen.android.ui.common.ItemViewData.EvtaVioSummaryViewData
import com.daldefen.android.ui.common.ItemViewData.OddsViewData
import com.daldefen.android.ui.common.ItemViewData.OperatorItemViewData
import com.daldefen.android.ui.common.ItemViewData.OperatorSettingViewData
import com.daldefen.android.ui.common.ItemViewData.OutrightViewData
import com.daldefen.android.ui.common.ItemViewData.SelectableItemViewData
import com.daldefen.android.ui.common.ItemViewData.StatisticItemViewData
import com.daldefen.android.ui.common.ItemViewData.StatisticTennisItemViewData
import com.daldefen.android.ui.common.ItemViewData.TournamentViewData

/**
 * oldList and newList are the snapshots before and after the update; every position DiffUtil
 * passes indexes straight into them, and it stays below the sizes the two methods below report.
 */
class ItemDiffCallback(private val oldList: List<ItemViewData>,
                                private val newList: List<ItemViewData>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }
    override fun getNewListSize(): Int {
        return newList.size
    }
    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted; returning false marks the
     * row as changed, so the adapter rebinds it with the payload from getChangePayload.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Continent, country and tournament rows, and outright rows further down, compare their
        // whole item with equals, so any differing field counts as a change.
        if (oldItem is ContinentViewData && newItem is ContinentViewData) {
            return oldItem.item == newItem.item
        }

        if (oldItem is CountryViewData && newItem is CountryViewData) {
            return oldItem.item == newItem.item
        }

        if (oldItem is TournamentViewData && newItem is TournamentViewData) {
            return oldItem.item == newItem.item
        }

        // Only the listed fields count: a change to any other field of the match, with equal
        // status, score and bets on a non-live match, leaves the old binding on screen.
        if (oldItem is MatchViewData && newItem is MatchViewData) {
            // a live match is never reported as unchanged, so it is always rebound
            return oldItem.match.matchId == newItem.match.matchId
                    && oldItem.showHeader == newItem.showHeader
                    && oldItem.backgroundColor == newItem.backgroundColor
                    && oldItem.match.status == newItem.match.status
                    && oldItem.match.liveStatus == newItem.match.liveStatus
                    && oldItem.match.score == newItem.match.score
                    && oldItem.betsDetails == newItem.betsDetails
                    && oldItem.match.status != Match.MatchStatus.LIVE
        }

        if (oldItem is OutrightViewData && newItem is OutrightViewData) {
            return oldItem.item == newItem.item
        }

        // Besides item equality, selection and index must also match, so moving a favourite to
        // another index rebinds it.
        if (oldItem is FavouriteViewData && newItem is FavouriteViewData) {
            return oldItem.item == newItem.item
                    && oldItem.selected == newItem.selected
                    && oldItem.item.isLive == newItem.item.isLive
                    && oldItem.index == newItem.index
        }

        // Contents are judged by rank alone, the same key areItemsTheSame uses below, so any pair
        // matched as the same item is reported unchanged and keeps its current binding.
        if (oldItem is SelectableItemViewData && newItem is SelectableItemViewData) {
            return oldItem.item.rank == newItem.item.rank
        }

        // Balance, bonus and showBonus are compared alongside the operator, so a balance update
        // rebinds the row even when the operator is equal.
        if (oldItem is OperatorSettingViewData && newItem is OperatorSettingViewData) {
            return oldItem.operator == newItem.operator
                    && oldItem.operatorBalance == newItem.operatorBalance
                    && oldItem.bonus == newItem.bonus
                    && oldItem.showBonus == newItem.showBonus
        }

        // Unlike the match row, the live test reads only the new item: a summary whose match has
        // just gone live is rebound even if every other field matches. Toggling isExpanded also
        // counts as a change.
        if (oldItem is EvtaVioSummaryViewData && newItem is EvtaVioSummaryViewData) {
            return (newItem.matchViewData.match.status != Match.MatchStatus.LIVE
                    && oldItem.matchViewData.match.matchId == newItem.matchViewData.match.matchId
                    && oldItem.matchViewData.match.status == newItem.matchViewData.match.status
                    && oldItem.matchViewData.match.score == newItem.matchViewData.match.score
                    && oldItem.numberOfBets == newItem.numberOfBets
                    && oldItem.totalAmountString == newItem.totalAmountString
                    && oldItem.isExpanded == newItem.isExpanded
                    && oldItem.wonLostString == newItem.wonLostString)
        }

        // A bet row rebinds only when its background, status, reference or home score differs;
        // other bet fields are ignored.
        if (oldItem is EvtaVioBetViewData && newItem is EvtaVioBetViewData) {
            return oldItem.background == newItem.background
                    && oldItem.bet.betStatus == newItem.bet.betStatus
                    && oldItem.bet.reference == newItem.bet.reference
                    && oldItem.bet.homeTeamScore == newItem.bet.homeTeamScore
        }

        // An odds row counts as changed when the operator, balance, currency or the operatorOdds
        // object differ, or when the ordered list of bestOdd flags differs in length or at any
        // position.
        if (oldItem is OddsViewData && newItem is OddsViewData) {
            val oldOperatorOption = oldItem.operatorOdds.operatorId
            val oldIsBestOddList = oldItem.operatorOdds.odds.map { it.bestOdd }
            val newIsBestOddList = newItem.operatorOdds.odds.map { it.bestOdd }
            return oldOperatorOption == newItem.operatorOdds.operatorId
                    && oldItem.balance == newItem.balance
                    && oldItem.currency == newItem.currency
                    && oldItem.operatorOdds == newItem.operatorOdds
                    && listsEqual(oldIsBestOddList, newIsBestOddList)
        }

        // These are the same four fields areItemsTheSame checks, so a pair matched as the same
        // event is always reported unchanged.
        if (oldItem is MatchEventViewData && newItem is MatchEventViewData) {
            return oldItem.event.isHomeTeam == newItem.event.isHomeTeam
                    && oldItem.event.playerName == newItem.event.playerName
                    && oldItem.event.time == newItem.event.time
                    && oldItem.event.flagUrl == newItem.event.flagUrl
        }

        if (oldItem is BasketballEventViewData && newItem is BasketballEventViewData){
            return oldItem.time == newItem.time
                    && oldItem.leftTotal == newItem.leftTotal
                    && oldItem.rightTotal == newItem.rightTotal
                    && oldItem.rightPoints == newItem.rightPoints
                    && oldItem.leftPoints == newItem.leftPoints
                    && oldItem.backgroundColor == newItem.backgroundColor
        }

        if (oldItem is StatisticItemViewData && newItem is StatisticItemViewData){
            return oldItem.nameStatistic == newItem.nameStatistic
                    && oldItem.leftValue == newItem.leftValue
                    && oldItem.rightValue == newItem.rightValue
                    && oldItem.backgroundColor == newItem.backgroundColor
        }

        // Unlike StatisticItemViewData above, the tennis row ignores background colour.
        if (oldItem is StatisticTennisItemViewData && newItem is StatisticTennisItemViewData){
            return oldItem.nameStatistic == newItem.nameStatistic
                    && oldItem.leftValue == newItem.leftValue
                    && oldItem.rightValue == newItem.rightValue
        }

        // Only the bar total counts here, while the row is paired by operator id in
        // areItemsTheSame.
        if (oldItem is OperatorItemViewData && newItem is OperatorItemViewData){
            return oldItem.barEntry.totalAmount == newItem.barEntry.totalAmount
        }

        // Any other pairing, including two rows of different types, is treated as changed.
        return false
    }

    /**
     * Sizes are checked first because zip stops at the shorter list: with [true] and [true,
     * false], zip yields one equal pair and all() would be true, but the size test returns false.
     */
    fun <T> listsEqual(first: List<T>, second: List<T>): Boolean {
        return first.size == second.size &&
                first.zip(second).all { (elem1, elem2) -> elem1 == elem2 }
    }

    /**
     * Identity lets DiffUtil report moves and in-place changes; a false result makes DiffUtil
     * treat the pair as one removed row and one inserted row.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem is ContinentViewData && newItem is ContinentViewData) {
            return oldItem.item.id == newItem.item.id
        }

        if (oldItem is CountryViewData && newItem is CountryViewData) {
            return oldItem.item.id == newItem.item.id
        }

        if (oldItem is TournamentViewData && newItem is TournamentViewData) {
            return oldItem.item.id == newItem.item.id
        }

        if (oldItem is MatchViewData && newItem is MatchViewData) {
            return oldItem.match.matchId == newItem.match.matchId
        }

        // Outrights are paired by rank, so if two outrights swap ranks, each rank slot is paired
        // and reported as changed rather than moved.
        if (oldItem is OutrightViewData && newItem is OutrightViewData) {
            return oldItem.item.rank == newItem.item.rank
        }

        if (oldItem is SelectableItemViewData && newItem is SelectableItemViewData) {
            return oldItem.item.rank == newItem.item.rank
        }

        // Order and kind together form the key: two favourites with the same order but different
        // kinds are distinct rows.
        if (oldItem is FavouriteViewData && newItem is FavouriteViewData) {
            return oldItem.item.order == newItem.item.order &&
                    oldItem.item.kind == newItem.item.kind
        }

        if (oldItem is OperatorSettingViewData && newItem is OperatorSettingViewData) {
            return oldItem.operator.id == newItem.operator.id
        }

        if (oldItem is EvtaVioSummaryViewData && newItem is EvtaVioSummaryViewData) {
            return oldItem.matchViewData.match.matchId == newItem.matchViewData.match.matchId
        }

        if (oldItem is EvtaVioBetViewData && newItem is EvtaVioBetViewData) {
            return oldItem.bet.reference == newItem.bet.reference
        }

        if (oldItem is OddsViewData && newItem is OddsViewData) {
            return oldItem.operatorOdds.operatorId == newItem.operatorOdds.operatorId
        }

        // Identity uses every compared field, so if, for example, the time of an event changes,
        // the new version does not pair with the old row.
        if (oldItem is MatchEventViewData && newItem is MatchEventViewData) {
            return oldItem.event.isHomeTeam == newItem.event.isHomeTeam
                    && oldItem.event.playerName == newItem.event.playerName
                    && oldItem.event.time == newItem.event.time
                    && oldItem.event.flagUrl == newItem.event.flagUrl
        }

        // Basketball events are paired by time only, so two events with equal time values are seen
        // as the same row.
        if (oldItem is BasketballEventViewData && newItem is BasketballEventViewData){
            return oldItem.time == newItem.time
        }

        if (oldItem is StatisticItemViewData && newItem is StatisticItemViewData){
            return oldItem.nameStatistic == newItem.nameStatistic
        }

        if (oldItem is StatisticTennisItemViewData && newItem is StatisticTennisItemViewData){
            return oldItem.nameStatistic == newItem.nameStatistic
        }

        if (oldItem is OperatorItemViewData && newItem is OperatorItemViewData){
            return oldItem.operator.id == newItem.operator.id
        }

        return false
    }

    /**
     * DiffUtil calls this for pairs that are the same item with changed contents; the Pair gives
     * the adapter the old and the new view data in that order.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        return oldList[oldItemPosition] to newList[newItemPosition]
    }
}
