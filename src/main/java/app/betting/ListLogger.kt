/*
 * Ignores the odds list it receives and logs MemoryInfo's memory description each call.
 */
package app.betting

import app.model2.Odds
import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object ListLogger : Consumer<List<Odds>> {
    override fun accept(t: List<Odds>) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
