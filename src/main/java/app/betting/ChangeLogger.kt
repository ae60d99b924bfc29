package app.betting

import app.operators.OperatorChange
import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object ChangeLogger : Consumer<OperatorChange> {
    override fun accept(t: OperatorChange) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
