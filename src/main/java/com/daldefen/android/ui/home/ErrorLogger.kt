/*
 * Logs each throwable it receives so it can serve as an RxJava error consumer.
 */
package com.daldefen.android.ui.home

import logging.Logger
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.error(t)
    }
}
