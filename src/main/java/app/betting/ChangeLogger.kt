package app.betting

import app.operators.OperatorChange
import app.util2.MemoryInfo
import hb.f_2
import logging.Logger

internal object ChangeLogger : f_2<OperatorChange> {
    override fun d(t: OperatorChange) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
