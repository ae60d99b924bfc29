package app.betting

import app.model2.Odds
import app.util2.MemoryInfo
import hb.f_2
import logging.Logger

internal object ListLogger : f_2<List<Odds>> {
    override fun d(t: List<Odds>) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
