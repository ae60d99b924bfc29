/*
 * Consumer of a Unit completion signal that logs each successful bundle refresh at info level.
 */
package app.operators

import io.reactivex.functions.Consumer
import logging.Logger

internal object BundleRefreshSuccessLogger : Consumer<Unit> {
    override fun accept(signal: Unit) {
        Logger.info("Success when refreshing bundle")
    }
}
