package app.mvp

/** The operator logout screen's presenter: it logs the operator out once the screen shows. */
interface SlipPresenterView : MvpPresenter<TicketView>
