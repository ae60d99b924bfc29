package app.betting

import app.operators.Credentials
import app.util2.MemoryInfo
import hb.f_2
import logging.Logger

internal object EventLogger : f_2<Credentials> {
    override fun d(t: Credentials) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
