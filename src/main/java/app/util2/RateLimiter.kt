/*
 * Throttles per key. The first call for a key succeeds, and later calls succeed only after
 * strictly more than the interval has passed on the uptime clock. With 10 seconds, calls at 0,
 * 5000 and 10001 ms succeed, fail and succeed, while one at exactly 10000 ms fails.
 */
package app.util2

import android.os.SystemClock
import androidx.collection.SimpleArrayMap
import java.util.concurrent.TimeUnit

class RateLimiter<KEY>(timeout: Int, timeUnit: TimeUnit) {
    private val lastSeenTimes: SimpleArrayMap<KEY, Long> =
        SimpleArrayMap()
    private val intervalMillis = timeUnit.toMillis(timeout.toLong())
    private val currentUptimeMillis: Long
        get() = SystemClock.uptimeMillis()

    @Synchronized
    fun tryAcquire(`object`: KEY): Boolean {
        val lastFetched = lastSeenTimes.get(`object`)
        val now = currentUptimeMillis
        return if (lastFetched == null) {
            // The time is stored only when a call is accepted, so rejected calls do not extend the
            // wait.
            lastSeenTimes.put(`object`, now)
            true
        } else if (now - lastFetched > intervalMillis) {
            lastSeenTimes.put(`object`, now)
            true
        } else false
    }
}
