package app.mvp

/**
 * The wizard's presenter: told which page the user has stepped to.
 */
interface StatsPresenterView : MvpPresenter<NumberView> {

    fun setStep(step: Int)
}
