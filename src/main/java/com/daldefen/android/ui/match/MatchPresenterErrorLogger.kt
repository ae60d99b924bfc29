/*
 * Passes each received throwable to the error logger and does nothing else.
 */
package com.daldefen.android.ui.match

import io.reactivex.functions.Consumer
import logging.Logger

internal object MatchPresenterErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.error(t)
    }
}
