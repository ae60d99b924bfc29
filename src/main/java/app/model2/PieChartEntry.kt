/*
 * A pie slice for one bet status, holding a count and a percentage, that can travel through an
 * Android Parcel. writeToParcel writes the status name, the count and the percentage in that
 * order, and the nested creator reads them back in the same order to rebuild the entry.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.common.enums.BetStatus

class PieChartEntry(val status: BetStatus, val number: Int, val percentage: Float):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?) = other === this || other is PieChartEntry &&
            this.status == other.status &&
            this.number == other.number &&
            this.percentage.compareTo(other.percentage) == 0

    override fun hashCode() = (status.hashCode() * 31 + number) * 31 + percentage.hashCode()

    override fun toString() = "PieChartEntry(status=$status, number=$number, percentage=$percentage)"

    /**
     * The order here must match createFromParcel exactly. The status travels by enum name, so both
     * sides need the same BetStatus constants.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(status.name)
        writeInt(number)
        writeFloat(percentage)
    }

    companion object{
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PieChartEntry> = PieChartEntryCreator()
    }

    class PieChartEntryCreator : Parcelable.Creator<PieChartEntry>{
        override fun createFromParcel(parcel: Parcel) =
            parcel.run { PieChartEntry(BetStatus.valueOf(parcel.readString()!!), parcel.readInt(), parcel.readFloat()) }

        override fun newArray(size: Int): Array<PieChartEntry?> {
            return arrayOfNulls<PieChartEntry>(size)
        }

    }
}
