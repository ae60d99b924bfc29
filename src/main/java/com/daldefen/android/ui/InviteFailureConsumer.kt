/*
 * An Rx consumer that ignores the throwable and logs a fixed failure message.
 */
package com.daldefen.android.ui

import io.reactivex.functions.Consumer
import logging.Logger

object InviteFailureConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Logger.debug("Failed insert user invite")
    }
}
