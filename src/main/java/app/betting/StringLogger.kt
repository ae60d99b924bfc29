/*
 * Ignores the String it receives and logs MemoryInfo's memory description.
 */
package app.betting

import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object StringLogger : Consumer<String> {
    override fun accept(t: String) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
