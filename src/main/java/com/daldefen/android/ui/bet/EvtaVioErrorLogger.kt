/*
 * Logs every Throwable it receives as a failure to retrieve my bets, through one shared instance
 * that serves as an Rx error consumer.
 */
package com.daldefen.android.ui.bet

import io.reactivex.functions.Consumer
import logging.Logger

internal class EvtaVioErrorLogger<T> : Consumer<Throwable> {
    companion object {
        val instance = EvtaVioErrorLogger<Any>()
    }

    override fun accept(throwable: Throwable) {
        Logger.e(throwable, "Failed to retrieve my bets")
    }
}
