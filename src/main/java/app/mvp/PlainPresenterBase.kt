package app.mvp

/** The presenter of a plain web page (terms, about, help). */
interface PlainPresenterBase : MvpPresenter<WebView2>
