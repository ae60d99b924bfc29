package app.mvp

import app.betting.PropertiesWebView
import app.betting.model.Operator
import app.model2.Highlight
import app.model2.Match
import app.model2.Odds
import com.daldefen.android.ui.common.ItemViewData.MatchViewData
import com.daldefen.android.ui.common.ItemViewData.OddsViewData
import com.daldefen.android.ui.common.ItemViewData.SubMarketItemViewData
import com.daldefen.android.ui.match.MatchOddsViewData
import com.daldefen.android.ui.match.MatchPresenter

/** The match screen: header, odds per operator and submarkets, details tabs, streams and the bet form. */
interface MatchListView : BaseView {

    fun showMatchId(matchId: Int)

    fun showAuthRequired()

    fun showGeoGuard()

    fun showOperatorAction(operator: Operator, code: Int)

    fun showOperatorHint(operator: Operator, code: Int)

    fun showOperatorWarning(operator: Operator, code: Int)

    fun showOperatorInfo(operator: Operator, code: Int)

    fun showPropertiesWebView(propertiesWebView: PropertiesWebView)

    fun showFlag(flagUrl: String?)

    fun showTitle(title: String)

    fun showMatch(matchViewData: MatchViewData)

    fun showMatchDetails(match: Match, tableLabels: String)

    fun showDetailsView()

    fun showPlaceBetForm()

    fun showSelectedOdds(subMarketName: String?)

    fun showPlaceBet(matchViewData: MatchViewData, operatorId: Int, oddsId: String, odds: List<Odds>, subMarketId: Int?)

    fun showStreamButton()

    fun refreshLayout()

    fun hideOdds()

    fun showOddsSortState(oddsSortState: MatchOddsViewData.OddsSortState)

    fun showOddsHeaders(header1: String?, header2: String?, header3: String?)

    fun showOdds(odds: List<OddsViewData>, submarketChanged: Boolean)

    fun showOddsTable()

    fun hideSubmarkets()

    fun clearSubmarkets()

    fun clearSubmarketSelection()

    fun showGroupItems(items: List<SubMarketItemViewData>)

    fun showSubmarketItems(items: List<SubMarketItemViewData>, scroll: Boolean)

    fun showSubmarketSection()

    fun updateSubmarketPosition(count: Int, name: String?, index: Int)

    fun updateStreams(streams: List<Highlight>, selectedIndex: Int, state: MatchPresenter.StreamListState)

    fun openPlayer(url: String)

    fun selectStream(index: Int)

    fun hidePlayer()

    fun resetPlayer()
}

interface HighlightView : MvpPresenter<MatchListView> {

    fun showMatchInfo()

    fun highlightSelected(streamIndex: Int?)

    fun showSelectionList()

    fun scrollToIndex(index: Int)

    fun handleOperatorResult(operator: Operator, operatorResult: Int)

    fun sendWebViewResult(result: String, operatorId: Int)

    fun onStakeChanged(stake: Int)

    fun onSubmarketNameChanged(name: String)

    fun onOddsSelected(item: OddsViewData, oddIndex: Int)

    fun onSubmarketSelected(name: String)

    fun clearHighlight()

    fun retryPlaceBet(retry: Boolean)

    fun showPlaceBetView()

    fun closePlayer()

    fun toggleDetailsView()

    fun pausePlayer()
}
