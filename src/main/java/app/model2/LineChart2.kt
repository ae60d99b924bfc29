/*
 * Holds profit and loss series of LineChartEntry values plus an average. Each list is parcelled as
 * a count followed by that many entries, and the average comes last. For two profits and no losses
 * the parcel holds 2, entry, entry, 0, average.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class LineChart2(
    val profits: List<LineChartEntry>,
    val losses: List<LineChartEntry>,
    val average: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LineChart2

        if (profits != other.profits) return false
        if (losses != other.losses) return false
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, which matches how
        // Double.hashCode treats those values.
        if (java.lang.Double.compare(average, other.average) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = profits.hashCode()
        result = 31 * result + losses.hashCode()
        result = 31 * result + average.hashCode()
        return result
    }

    override fun toString(): String {
        return "LineChart(profits=$profits, losses=$losses, average=$average)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(profits.size)
        profits.forEach {
            it.writeToParcel(parcel, 0)
        }

        writeInt(losses.size)
        losses.forEach {
            it.writeToParcel(parcel, 0)
        }

        writeDouble(average)
    }

    companion object CREATOR : Parcelable.Creator<LineChart2> {
        override fun createFromParcel(parcel: Parcel): LineChart2 {
            // The count sizes the list and counts down as entries are read; a negative count makes
            // the ArrayList constructor throw.
            var size = parcel.readInt()
            val profits = ArrayList<LineChartEntry>(size).apply {
                while (size != 0) {
                    add(LineChartEntry.CREATOR.createFromParcel(parcel))
                    size--
                }
            }

            // The losses count is read only after every profit entry, since the entries sit
            // between the two counts.
            size = parcel.readInt()
            val losses = ArrayList<LineChartEntry>(size).apply {
                while (size != 0) {
                    add(LineChartEntry.CREATOR.createFromParcel(parcel))
                    size--
                }
            }

            // The average is read last because writeToParcel writes it after both lists.
            val average = parcel.readDouble()

            return LineChart2(profits, losses, average)
        }

        override fun newArray(size: Int): Array<LineChart2?> {
            return arrayOfNulls(size)
        }
    }
}
