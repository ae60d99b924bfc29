package app.betting

import app.util2.MemoryInfo
import hb.f_2
import logging.Logger

internal object StringLogger : f_2<String> {
    override fun d(t: String) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
