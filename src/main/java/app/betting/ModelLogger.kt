package app.betting

import app.operators.BalanceData
import app.util2.MemoryInfo
import hb.f_2
import logging.Logger

internal object ModelLogger : f_2<BalanceData> {
    override fun d(t: BalanceData) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
