package app.mvp

/**
 * The wizard's pager: shows the page with the given number.
 */
interface NumberView : BaseView {

    fun showNumber(number: Int)
}
