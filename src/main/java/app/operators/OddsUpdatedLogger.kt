/*
 * Success handler that logs a fixed message and ignores the returned odds.
 */
package app.operators

import logging.Logger
import app.model2.Odds
import io.reactivex.functions.Consumer

object OddsUpdatedLogger : Consumer<List<Odds>> {
    override fun accept(p: List<Odds>) {
        Logger.log("Updated odds")
    }
}
