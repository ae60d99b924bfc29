/*
 * A presenter contract for ScoreSelectionView that adds setting the current page.
 */
package app.mvp

interface PagerView2 : MvpPresenter<ScoreSelectionView> {

    fun setPage(page: Int)

}
