/*
 * Pairs an operator's bet reference number with the status reported for it.
 */
package app.operators

import app.common.enums.BetStatus

data class BetHistory(val referenceNumber: String, val status: BetStatus)
