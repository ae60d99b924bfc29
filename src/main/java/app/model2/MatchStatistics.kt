/*
 * Carries one named statistic with home and away values and a reversible flag, and moves it
 * through a Parcel. The creator reads three strings and then an int, in exactly the order
 * writeToParcel writes them.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

data class MatchStatistics(
    val homeStatistic: String,
    val awayStatistic: String,
    val name: String,
    val reversible: Boolean
) : Parcelable {

    class MatchStatisticsCreator : Parcelable.Creator<MatchStatistics> {

        override fun createFromParcel(parcel: Parcel): MatchStatistics {
            return MatchStatistics(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MatchStatistics?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.homeStatistic)
        dest.writeString(this.awayStatistic)
        dest.writeString(this.name)
        // The flag is stored as an int, 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        dest.writeInt(if (this.reversible) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchStatistics> = MatchStatisticsCreator()
    }
}
