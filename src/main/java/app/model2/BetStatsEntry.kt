/*
 * One serializable stat line: a bet status with its amount and percentage.
 */
package app.model2

import app.common.enums.BetStatus
import java.io.Serializable

class BetStatsEntry(val status: BetStatus, val amount: Double, val percentage: Float):Serializable{
    /**
     * Amount and percentage use compareTo, so equality agrees with the Double and Float hash
     * codes, with NaN equal to itself.
     */
    override fun equals(other: Any?) = other === this || other is BetStatsEntry &&
            this.status == other.status &&
            this.amount.compareTo(other.amount) == 0 &&
            this.percentage.compareTo(other.percentage) == 0

    override fun hashCode() = (status.hashCode() * 31 + amount.hashCode()) * 31 + percentage.hashCode()

    override fun toString() = "BetStatsEntry(status=$status, amount=$amount, percentage=$percentage)"
}
