package app.betting

import app.util2.MemoryInfo
import hb.f_2
import logging.Logger

internal object BooleanLoggerW : f_2<Boolean> {
    override fun d(t: Boolean) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
