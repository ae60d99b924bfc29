/*
 * Ignores the OperatorBalance it receives and logs MemoryInfo's memory description on each call.
 */
package app.betting

import app.operators.OperatorBalance
import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object ModelLogger : Consumer<OperatorBalance> {
    override fun accept(t: OperatorBalance) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
