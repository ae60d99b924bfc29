/*
 * Lists the ways a team's table position can move and parcels each constant as its ordinal.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

enum class TeamPositionChange(): Parcelable {
    SAME, DOWN, UP, UNKNOWN;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.ordinal)
    }

    companion object CREATOR: Parcelable.Creator<TeamPositionChange> {
        /**
         * Looks up the ordinal by index, so reordering constants changes what stored ints mean,
         * and an out-of-range int throws.
         */
        override fun createFromParcel(parcel: Parcel) = values()[parcel.readInt()]
        override fun newArray(size: Int): Array<TeamPositionChange?> = arrayOfNulls(size)

        /**
         * Uppercases first, so "up" gives UP; an unknown name throws IllegalArgumentException.
         */
        fun fromName(name: String) = TeamPositionChange.valueOf(name.uppercase())
    }
}
