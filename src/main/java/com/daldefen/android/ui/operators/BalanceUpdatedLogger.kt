/*
 * Logs a fixed info message each time a balance load emits, and ignores the emitted value itself.
 */
package com.daldefen.android.ui.operators

import app.operators.OperatorBalance
import io.reactivex.functions.Consumer
import logging.Logger
import app.util2.Optional

internal object BalanceUpdatedLogger : Consumer<Optional<OperatorBalance>> {
    @Throws(Exception::class)
    override fun accept(t: Optional<OperatorBalance>) {
        Logger.info("Balance updated")
    }
}
