/*
 * Holds the state of one bet being placed: the chosen sub-market, its odds list with the selected
 * entry, the stake as typed, the operator and its balance and ids, the match, and the current
 * screen stage in viewState. The var fields can change while the bet flow runs.
 */
package com.daldefen.android.ui.bet

import app.betting.model.Operator
import app.model2.MatchOdds
import app.model2.Odds
import app.operators.OperatorBalance
import com.daldefen.android.ui.common.ItemViewData

data class PlaceBetViewData(
    val subMarketIdValue: Int,
    val subMarketName: String,
    val subMarketHeaders: List<String>,
    var odds: List<Odds>,
    var oddsSelectedIndex: Int,
    var amount: String,
    val currencyCode: String,
    val operator: Operator,
    val operatorBalance: OperatorBalance,
    val operatorMatchId: String,
    val operatorTournamentId: String,
    val matchViewData: ItemViewData.MatchViewData,
    val matchOdds: MatchOdds,
    val oddsFormat: String,
    var viewState: PlaceBetViewState,
    var reference: String = ""
) {
    /**
     * The stages the bet screen can be in. viewState holds exactly one of them.
     */
    enum class PlaceBetViewState {
        PLACE_BET_DETAILS,
        PLACE_BET_CONFIRMATION,
        PLACE_BET_CONNECT_TO_OPERATOR,
        PLACE_BET_PROGRESS,
        ODDS_CHANGED,
        PLACE_BET_SUCCESS,
        FAILED_MESSAGE
    }
}
