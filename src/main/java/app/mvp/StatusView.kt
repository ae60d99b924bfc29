package app.mvp

import app.model2.MatchStatistics
import com.daldefen.android.ui.common.ItemViewData

/** The match statistics tab. */
interface StatusView : BaseView {

    fun showStatistics(statistics: List<ItemViewData>)

    fun highlightMatchId(id: Int)

    fun setSelectedIndex(matchId: Int) = highlightMatchId(matchId)
}

interface FixtureView : MvpPresenter<StatusView> {

    fun onStatisticsChanged(statistics: List<MatchStatistics>)
}
