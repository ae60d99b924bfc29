package app.mvp

import app.betting.model.Operator

/** The operator logout screen. */
interface TicketView : BaseView {

    /** The "logged out" dialog. */
    fun showTicket(operator: Operator)

    /** Closes the screen. */
    fun showTicketEmpty()
}
