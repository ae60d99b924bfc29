/*
 * Holds the display state for one match's odds table under a chosen sub-market: the match, column
 * headers, sub-market choices and odds rows, plus mutable view, detail and sort state. A caller
 * picks a column with toggleOddsSort, which updates oddsSortState, and then calls sortOdds, which
 * replaces odds with a reordered copy. The two must run in that order, since sortOdds reads only
 * the stored state. Because this is a data class, its var fields take part in equals, hashCode and
 * copy, so mutating them changes equality.
 */
package com.daldefen.android.ui.match

import app.model2.SubMarket
import com.daldefen.android.ui.common.ItemViewData.MatchViewData
import com.daldefen.android.ui.common.ItemViewData.OddsViewData

/**
 * Only videoSelectedIndex has a default, so the secondary constructor, which does not pass it,
 * always starts it at 0.
 */
data class MatchOddsViewData(
    val subMarket: SubMarket,
    val title: String,
    val matchViewData: MatchViewData,
    val subMarketHeader1: String?,
    val subMarketHeader2: String?,
    val subMarketHeader3: String?,
    val availableSubMarkets: List<SubMarket>?,
    val availableSubMarketsSelectedIndex: Int?,
    val submarketGroupItemIndex: Int?,
    var odds: List<OddsViewData>,
    var showMatchEventsInfoButton: Boolean,
    var viewState: ViewState,
    var viewDetailsState: ViewState,
    var oddsSortState: OddsSortState,
    var oddsSortIndex: Int?,
    var videoSelectedIndex: Int = 0,
    var reversedOdds: Boolean,
    val tableLabels: String,
    val useParent: Boolean,
    val submarketGroup: List<SubMarket>,
) {
    /** The names the odds loader builds it with. */
    constructor(
        submarket: SubMarket,
        title: String,
        match: MatchViewData,
        oddsNameFirst: String?,
        oddsNameSecond: String?,
        oddsNameThird: String?,
        subMarkets: List<SubMarket>?,
        selectedSubMarket: Int?,
        selectedSubMarketTab: Int?,
        matchOdds: List<OddsViewData>,
        showInfoTabButton: Boolean,
        viewState: ViewState,
        showViewDetailsView: ViewState,
        oddsSortState: OddsSortState,
        selectedTabIndex: Int?,
        reversedOdds: Boolean,
        subTitle: String,
        subNavigationEnabled: Boolean,
        submarkets: List<SubMarket>,
    ) : this(
        subMarket = submarket,
        title = title,
        matchViewData = match,
        subMarketHeader1 = oddsNameFirst,
        subMarketHeader2 = oddsNameSecond,
        subMarketHeader3 = oddsNameThird,
        availableSubMarkets = subMarkets,
        availableSubMarketsSelectedIndex = selectedSubMarket,
        submarketGroupItemIndex = selectedSubMarketTab,
        odds = matchOdds,
        showMatchEventsInfoButton = showInfoTabButton,
        viewState = viewState,
        viewDetailsState = showViewDetailsView,
        oddsSortState = oddsSortState,
        oddsSortIndex = selectedTabIndex,
        reversedOdds = reversedOdds,
        tableLabels = subTitle,
        useParent = subNavigationEnabled,
        submarketGroup = submarkets,
    )

    /**
     * NONE means unsorted; each other value pairs a column from 0 to 2 with a direction, and
     * toggleOddsSort only ever produces those six.
     */
    enum class OddsSortState {
        NONE,
        INDEX_0_ASC,
        INDEX_0_DESC,
        INDEX_1_ASC,
        INDEX_1_DESC,
        INDEX_2_ASC,
        INDEX_2_DESC
    }

    enum class ViewState {
        MATCH_DETAILS_VIEW,
        ODDS_VIEW,
        ODDS_LOADING,
        PLACE_BET_VIEW
    }

    // Switches the sort of the given odds column to descending, or to ascending if it already is descending
    fun toggleOddsSort(index: Int) {
        // Any state other than this column's DESC becomes DESC, including NONE, another column's
        // state or this column's ASC. For example, INDEX_1_ASC with index 1 gives INDEX_1_DESC,
        // and a second call gives INDEX_1_ASC. An index outside 0 to 2 throws and leaves the state
        // unchanged.
        oddsSortState = when (index) {
            0 -> {
                if (oddsSortState == OddsSortState.INDEX_0_DESC) {
                    OddsSortState.INDEX_0_ASC
                } else {
                    OddsSortState.INDEX_0_DESC
                }
            }
            1 -> {
                if (oddsSortState == OddsSortState.INDEX_1_DESC) {
                    OddsSortState.INDEX_1_ASC
                } else {
                    OddsSortState.INDEX_1_DESC
                }
            }
            2 -> {
                if (oddsSortState == OddsSortState.INDEX_2_DESC) {
                    OddsSortState.INDEX_2_ASC
                } else {
                    OddsSortState.INDEX_2_DESC
                }
            }
            else -> throw IllegalArgumentException("Invalid index")
        }
    }

    // Sorts the odds by the column and direction of the current sort state
    fun sortOdds() {
        odds = when (oddsSortState) {
            OddsSortState.INDEX_0_ASC -> odds.sortedWith { o1, o2 -> compareValues(o1.operatorOdds.odds[0].oddsValue.toDoubleOrNull(), o2.operatorOdds.odds[0].oddsValue.toDoubleOrNull()) }
            OddsSortState.INDEX_0_DESC -> odds.sortedWith { o1, o2 -> compareValues(o2.operatorOdds.odds[0].oddsValue.toDoubleOrNull(), o1.operatorOdds.odds[0].oddsValue.toDoubleOrNull()) }
            OddsSortState.INDEX_1_ASC -> odds.sortedWith { o1, o2 -> compareValues(o1.operatorOdds.odds[1].oddsValue.toDoubleOrNull(), o2.operatorOdds.odds[1].oddsValue.toDoubleOrNull()) }
            OddsSortState.INDEX_1_DESC -> odds.sortedWith { o1, o2 -> compareValues(o2.operatorOdds.odds[1].oddsValue.toDoubleOrNull(), o1.operatorOdds.odds[1].oddsValue.toDoubleOrNull()) }
            OddsSortState.INDEX_2_ASC -> odds.sortedWith { o1, o2 -> compareValues(o1.operatorOdds.odds[2].oddsValue.toDoubleOrNull(), o2.operatorOdds.odds[2].oddsValue.toDoubleOrNull()) }
            OddsSortState.INDEX_2_DESC -> odds.sortedWith { o1, o2 -> compareValues(o2.operatorOdds.odds[2].oddsValue.toDoubleOrNull(), o1.operatorOdds.odds[2].oddsValue.toDoubleOrNull()) }
            else -> throw IllegalArgumentException("Invalid index")
        }
    }
}
