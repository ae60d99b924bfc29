/*
 * Receives an optional operator balance but only writes a debug log line; the value itself is
 * ignored.
 */
package com.daldefen.android.ui.match

import io.reactivex.functions.Consumer
import logging.Logger
import app.operators.OperatorBalance
import app.util2.Optional

internal object BalanceUpdatedConsumer : Consumer<Optional<OperatorBalance>> {
    override fun accept(t: Optional<OperatorBalance>) {
        Logger.debug("Balance updated")
    }
}
