/*
 * Holds one dated value for a line chart and parcels it as a serialized LocalDate followed by a
 * double.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.LocalDate

data class LineChartEntry(
    val date: LocalDate,
    val outcome: Double
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LineChartEntry> {
        /**
         * Reads in write order: the date first, cast back to LocalDate from readSerializable, then
         * the outcome.
         */
        override fun createFromParcel(parcel: Parcel): LineChartEntry = LineChartEntry(
            date = parcel.readSerializable() as LocalDate,
            outcome = parcel.readDouble()
        )

        override fun newArray(size: Int): Array<LineChartEntry?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(date)
        dest.writeDouble(outcome)
    }
}
