/*
 * Error handler that logs a failure with no extra message.
 */
package app.operators

import logging.Logger
import io.reactivex.functions.Consumer

object ThrowableLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.logError(t)
    }
}
