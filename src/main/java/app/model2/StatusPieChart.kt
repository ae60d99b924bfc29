/*
 * Wraps pie chart entries and sends them through an Android Parcel as a count followed by each
 * entry in turn.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class StatusPieChart(val entries: List<PieChartEntry>): Parcelable {
    /**
     * Reads the count, then that many entries through PieChartEntry.CREATOR, in write order; a
     * count of zero or less yields an empty list.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<PieChartEntry>().apply {
            val size = parcel.readInt()
            repeat(size) { add(PieChartEntry.CREATOR.createFromParcel(parcel)) }
        }
    )

    override fun equals(other: Any?) = when (other) {
        !is StatusPieChart -> false
        else -> entries == other.entries
    }

    override fun hashCode() = entries.hashCode()

    override fun toString(): String {
        return "StatusPieChart(entries=$entries)"
    }

    /**
     * Entries are written inline, so each PieChartEntry must read back exactly what it wrote or
     * the entries after it will not line up.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(entries.size)
        entries.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StatusPieChart> {
        override fun createFromParcel(parcel: Parcel) =
            StatusPieChart(parcel)

        override fun newArray(size: Int) = Array<StatusPieChart?>(size) { null }
    }
}
