/*
 * Success consumer that writes a fixed info entry each time it receives a result.
 */
package app.operators

import io.reactivex.functions.Consumer
import logging.Logger

internal object AddedOperatorUserLogger : Consumer<Boolean> {
    override fun accept(success: Boolean) {
        Logger.info("Added operator user")
    }
}
