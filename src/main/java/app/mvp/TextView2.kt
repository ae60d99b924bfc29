package app.mvp

/** A screen that shows one text (the debug screen's token). */
interface TextView2 : BaseView {

    fun showText(token: String)
}

interface ContentPresenterView : MvpPresenter<TextView2>
