/*
 * Ignores the OperatorBetHistory it receives and logs MemoryInfo's memory description on each
 * call.
 */
package app.betting

import app.operators.OperatorBetHistory
import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object ChangeLogger : Consumer<OperatorBetHistory> {
    override fun accept(t: OperatorBetHistory) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
