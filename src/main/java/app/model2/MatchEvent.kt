/*
 * Holds one match event (which side it belongs to, the time text, the player name and a flag URL)
 * and parcels it as an int flag followed by three strings, read back in the same order.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

data class MatchEvent(
    val isHomeTeam: Boolean,
    val time: String,
    val playerName: String,
    val flagUrl: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MatchEvent> {
        override fun createFromParcel(parcel: Parcel): MatchEvent = MatchEvent(
            isHomeTeam = parcel.readInt() != 0,
            time = parcel.readString()!!,
            playerName = parcel.readString()!!,
            flagUrl = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<MatchEvent?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // isHomeTeam goes out as 1 or 0 and any non-zero int reads back as true; the read side
        // requires all three strings to be non-null.
        dest.writeInt(if (isHomeTeam) 1 else 0)
        dest.writeString(time)
        dest.writeString(playerName)
        dest.writeString(flagUrl)
    }
}
