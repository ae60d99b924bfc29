/*
 * Converts bet and sync statuses to integer ids, and dates to epoch milliseconds, both ways; null
 * dates stay null.
 */
package app.cache

import betting.SyncStatus
import app.common.enums.BetStatus
import java.util.Date

class DateConverter {
    fun betStatusToId(it: BetStatus) = it.id

    fun syncStatusToId(it: SyncStatus) = it.id

    fun dateToMillis(it: Date?) = it?.time

    fun millisToDate(it: Long?) = it?.let { Date(it) }

    fun betStatusFromId(it: Int) = BetStatus.LOOKUP[it]

    /**
     * Throws IllegalArgumentException for ids outside 0 to 2.
     */
    fun syncStatusFromId(it: Int) = SyncStatus.LOOKUP.fromId(it)
}
