package app.mvp

import app.model2.MatchEvent
import com.daldefen.android.ui.common.ItemViewData

/** The match events tab. The presenter's names hand on to the tab's. */
interface ResultView : BaseView {

    fun showEvents(events: List<ItemViewData>)

    fun showMatchId(matchId: Int)

    fun setTitles(leftTitle: String, rightTitle: String)

    fun showItems(items: List<ItemViewData>) = showEvents(items)

    fun setSelectedIndex(matchId: Int) = showMatchId(matchId)

    fun setTeamLabels(leftTitle: String, rightTitle: String) = setTitles(leftTitle, rightTitle)
}

interface RankingView : MvpPresenter<ResultView> {

    fun onEventsChanged(events: List<MatchEvent>)
}
