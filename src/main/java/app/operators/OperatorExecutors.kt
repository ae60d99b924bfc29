/*
 * Hands out an RxJava scheduler per operator id, backed by a lazily created single-thread
 * executor, so that one operator's work runs in sequence on its own thread.
 */
package app.operators

import app.betting.model.Operator
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Dedicated single-thread executors, one per operator.
 */
object OperatorExecutors {

    private var executors: MutableMap<Int, ExecutorService> = mutableMapOf()

    fun getScheduler(operator: Operator): Scheduler {
        synchronized(this) {
            // Each executor is created once per id and is never shut down or removed; later calls
            // wrap the same executor.
            val executor = executors[operator.id] ?: run {
                Executors.newSingleThreadExecutor { r -> Thread(r, "thread-${operator.name}") }
                    .also { executors[operator.id] = it }
            }
            return Schedulers.from(executor)
        }
    }
}
