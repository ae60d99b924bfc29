/*
 * Logs each Throwable it receives as a failure to retrieve Bets.
 */
package bets

import io.reactivex.functions.Consumer
import logging.Logger

internal object BetsErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.error(t, "Failed to retrieve Bets")
    }
}
