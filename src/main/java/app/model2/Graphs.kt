/*
 * Groups up to four chart models and flattens them into one Android Parcel so they can be rebuilt
 * field by field. The two pie charts are guarded by an int presence flag, and the bar chart
 * travels through Java serialization. The line chart is always written because it is non-null.
 * createFromParcel must consume values in exactly the order writeToParcel emits them.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class Graphs(
    val statusPieChart: StatusPieChart?,
    val opsPieChart: OpsPieChart?,
    val barChart: BarChart?,
    val lineChart: LineChart2
) : Parcelable {



    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Graphs

        if (statusPieChart != other.statusPieChart) return false
        if (opsPieChart != other.opsPieChart) return false
        if (barChart != other.barChart) return false
        if (lineChart != other.lineChart) return false

        return true
    }

    override fun hashCode(): Int {
        var result = statusPieChart?.hashCode() ?: 0
        result = 31 * result + (opsPieChart?.hashCode() ?: 0)
        result = 31 * result + (barChart?.hashCode() ?: 0)
        result = 31 * result + lineChart.hashCode()
        return result
    }

    override fun toString(): String {
        return "Graphs(statusPieChart=$statusPieChart, opsPieChart=$opsPieChart, barChart=$barChart, lineChart=$lineChart)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A 1 means chart data follows and a 0 means null, so the reader checks this int before
        // calling the chart's CREATOR.
        if (statusPieChart != null) {
            parcel.writeInt(1)
            statusPieChart.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (opsPieChart != null) {
            parcel.writeInt(1)
            opsPieChart.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // writeSerializable records a null itself, so no presence flag is written for barChart.
        writeSerializable(barChart)
        lineChart.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<Graphs> {
        /**
         * Reads flag, status chart, flag, ops chart, bar chart, then line chart; reordering either
         * side misaligns every later read.
         */
        override fun createFromParcel(parcel: Parcel): Graphs {
            return Graphs(
                if (parcel.readInt() != 0) StatusPieChart.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) OpsPieChart.CREATOR.createFromParcel(parcel) else null,
                parcel.readSerializable() as BarChart?,
                LineChart2.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Graphs?> {
            return arrayOfNulls(size)
        }
    }
}
