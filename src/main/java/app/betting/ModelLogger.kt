package app.betting

import app.operators.BalanceData
import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object ModelLogger : Consumer<BalanceData> {
    override fun accept(t: BalanceData) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
