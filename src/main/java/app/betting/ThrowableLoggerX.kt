package app.betting

import app.util2.MemoryInfo
import hb.f_2
import logging.Logger

internal object ThrowableLoggerX : f_2<Throwable> {
    override fun d(t: Throwable) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
