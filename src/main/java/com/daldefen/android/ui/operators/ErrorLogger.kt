/*
 * Sends any throwable it receives to the error log, so it can serve as a shared RxJava error
 * callback.
 */
package com.daldefen.android.ui.operators

import io.reactivex.functions.Consumer
import logging.Logger

internal object ErrorLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        Logger.error(throwable)
    }
}
