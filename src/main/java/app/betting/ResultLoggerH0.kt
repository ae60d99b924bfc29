/*
 * Ignores the Disposable it is given and logs MemoryInfo's memory description on each call.
 */
package app.betting

import app.util2.MemoryInfo
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import logging.Logger

internal object ResultLoggerH0 : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        Logger.log(MemoryInfo.describeMemory())
    }
}
