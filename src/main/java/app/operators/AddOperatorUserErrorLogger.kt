/*
 * Error consumer for Rx subscriptions that logs a failed operator-user add, with the throwable
 * attached.
 */
package app.operators

import io.reactivex.functions.Consumer
import logging.Logger

internal object AddOperatorUserErrorLogger : Consumer<Throwable> {
    override fun accept(ex: Throwable) {
        Logger.error(ex, "Failed to add operator user")
    }
}
