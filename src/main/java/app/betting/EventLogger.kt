/*
 * Ignores the Credentials it receives and logs MemoryInfo's memory description on each call.
 */
package app.betting

import app.operators.Credentials
import app.util2.MemoryInfo
import io.reactivex.functions.Consumer
import logging.Logger

internal object EventLogger : Consumer<Credentials> {
    override fun accept(t: Credentials) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
