/*
 * Error consumer that logs a bundle refresh failure and passes the throwable to the logger with
 * it.
 */
package app.operators

import io.reactivex.functions.Consumer
import logging.Logger

internal object BundleRefreshErrorLogger : Consumer<Throwable> {
    override fun accept(ex: Throwable) {
        Logger.error(ex, "Error when refreshing bundle")
    }
}
