/*
 * An Rx error consumer that passes each throwable to Logger.error.
 */
package com.daldefen.android.ui

import io.reactivex.functions.Consumer
import logging.Logger

object InviteErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.error(t)
    }
}
