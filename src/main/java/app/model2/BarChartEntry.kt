/*
 * One serializable bar per operator, with its name, total amount and per-status stats, compared by
 * value.
 */
package app.model2

import java.io.Serializable

class BarChartEntry(val operatorId: Int, val operatorName: String? = "", val totalAmount: Double, val betsStats: List<BetStatsEntry>):Serializable {

    /**
     * totalAmount uses compareTo, so equality matches Double.hashCode: NaN equals NaN, and 0.0
     * differs from -0.0.
     */
    override fun equals(other: Any?) = other === this || other is BarChartEntry &&
            this.operatorId == other.operatorId &&
            this.operatorName == other.operatorName &&
            this.totalAmount.compareTo(other.totalAmount) == 0 &&
            this.betsStats == other.betsStats

    /**
     * operatorName may be null, and the nullable hashCode extension then yields 0.
     */
    override fun hashCode() = ((operatorId * 31 + operatorName.hashCode()) * 31 + totalAmount.hashCode()) * 31 + betsStats.hashCode()

    override fun toString(): String {
        return "BarChartEntry(operatorId=$operatorId, operatorName=$operatorName, totalAmount=$totalAmount, betsStats=$betsStats)"
    }
}
