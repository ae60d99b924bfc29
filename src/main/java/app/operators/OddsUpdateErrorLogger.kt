package app.operators

import app.logger.Logger
import io.reactivex.functions.Consumer

object OddsUpdateErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.logError(t, "Failed to update odds")
    }
}
