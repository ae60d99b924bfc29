package app.mvp

/** The presenter of an operator's web page, which a script asks to show. */
interface StatisticsPresenterView : MvpPresenter<WebView2>
