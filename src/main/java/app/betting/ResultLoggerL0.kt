package app.betting

import app.util2.MemoryInfo
import fb.c_2
import hb.f_2
import logging.Logger

internal object ResultLoggerL0 : f_2<c_2> {
    override fun d(t: c_2) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
