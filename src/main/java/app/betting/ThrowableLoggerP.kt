/*
 * Ignores the Throwable it receives and logs MemoryInfo's memory description instead.
 */
package app.betting

import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object ThrowableLoggerP : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
