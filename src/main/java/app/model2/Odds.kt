/*
 * Holds one odds entry (id, value, requested value, best-odd flag) and parcels its four fields in
 * a fixed order that OddsCreator mirrors.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults let callers build an entry from an id alone: Odds("x") has an empty value and
 * requested, and bestOdd is false.
 */
data class Odds(
    val id: String,
    val value: String = "",
    val requested: String = "",
    val bestOdd: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.value)
        dest.writeString(this.requested)
        // The boolean goes out as 1 or 0 and comes back true for any nonzero int.
        dest.writeInt(if (this.bestOdd) 1 else 0)
    }

    class OddsCreator : Parcelable.Creator<Odds> {

        override fun createFromParcel(parcel: Parcel): Odds {
            return Odds(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Odds?> {
            return arrayOfNulls(size)
        }
    }

    /** The names the odds screens read. */
    val oddsId: String get() = id
    val oddsValue: String get() = value

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Odds> = OddsCreator()
    }
}
