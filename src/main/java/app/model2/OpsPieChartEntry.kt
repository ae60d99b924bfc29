/*
 * Describes one operator's slice of a pie chart: a count, total and average amounts, and an
 * optional display name and colour, all written to and read from a Parcel in the same field order.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

data class OpsPieChartEntry(
    val operatorId: Int,
    var name: String? = "",
    val number: Int,
    val totalAmount: Double,
    val averageAmount: Double,
    var colour: String? = ""
) : Parcelable {

    class OpsPieChartEntryCreator : Parcelable.Creator<OpsPieChartEntry> {

        override fun createFromParcel(parcel: Parcel): OpsPieChartEntry {
            // The arguments are evaluated left to right, matching the write order; the strings are
            // read without assertion, so a written null comes back as null.
            return OpsPieChartEntry(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readDouble(), parcel.readDouble(), parcel.readString())
        }

        override fun newArray(size: Int): Array<OpsPieChartEntry?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.operatorId)
        dest.writeString(this.name)
        dest.writeInt(this.number)
        dest.writeDouble(this.totalAmount)
        dest.writeDouble(this.averageAmount)
        dest.writeString(this.colour)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpsPieChartEntry> = OpsPieChartEntryCreator()
    }
}
