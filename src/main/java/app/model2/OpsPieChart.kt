/*
 * Wraps a list of pie-chart entries for passing in a Parcel. writeToParcel stores the entry count
 * and then each OpsPieChartEntry, and OpsPieChartCreator reads the count and rebuilds that many
 * entries in order.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

data class OpsPieChart(val entries: List<OpsPieChartEntry>) : Parcelable {

    class OpsPieChartCreator : Parcelable.Creator<OpsPieChart> {

        override fun createFromParcel(parcel: Parcel): OpsPieChart {
            val length = parcel.readInt()
            // The capacity is preset to the stored count; for example, a count of 3 reads exactly
            // three entries and leaves the parcel positioned after them.
            val entries = ArrayList<OpsPieChartEntry>(length)
            var i = length
            while (i != 0) {
                entries.add(OpsPieChartEntry.CREATOR.createFromParcel(parcel))
                i--
            }
            return OpsPieChart(entries)
        }

        override fun newArray(size: Int): Array<OpsPieChart?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.entries.size)
        for (entry in this.entries) {
            entry.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpsPieChart> = OpsPieChartCreator()
    }
}
