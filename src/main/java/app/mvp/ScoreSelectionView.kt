package app.mvp

import app.charts.GraphsViewData

/** The graphs screen: its pages of charts, opened at the given page. */
interface ScoreSelectionView : BaseView {

    fun showSelection(viewData: GraphsViewData, i: Int)
}
