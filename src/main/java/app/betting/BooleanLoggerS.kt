/*
 * Ignores the Boolean it receives and logs MemoryInfo's memory description instead.
 */
package app.betting

import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object BooleanLoggerS : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
