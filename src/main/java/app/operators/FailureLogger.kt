package app.operators

import app.logger.Logger
import io.reactivex.functions.Consumer

object FailureLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.logError(t, "Failed")
    }
}
