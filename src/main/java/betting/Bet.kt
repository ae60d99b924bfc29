/*
 * Holds one bet's placement details, stake, payout, status, optional external references and sync
 * state, all mutable.
 */
package betting

import app.common.enums.BetStatus

class Bet(
    var id: String,
    var eventGroup: Int,
    var marketIndex: Int,
    var outcomeIndex: Int,
    var lineId: Int,
    var stakeRank: Int,
    var selection: String,
    var odds: String,
    var stake: Double,
    var payout: Double,
    var currency: String,
    var timestamp: Long,
    var isOpen: Boolean,
    var reference: String,
    var betStatus: BetStatus,

    var providerId: String?,
    var sourceRef: String?,
    var externalRef: String?,

    var syncStatus: SyncStatus
) {
    /**
     * The no-argument form fills in empty strings, zeros and null references, with isOpen true,
     * status OPEN and sync state UP_TO_DATE.
     */
    constructor() : this("", 0, 0, 0,
            0, 0, "",
            "0.0", 0.0,
            0.0, "", 0,
            true, "",
            BetStatus.OPEN, null, null,
            null, SyncStatus.UP_TO_DATE
    )
}
