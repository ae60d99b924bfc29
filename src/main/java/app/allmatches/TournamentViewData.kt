/*
 * Carries a tournament's matches, details and table labels between screens as a Parcelable.
 * writeToParcel writes the match count, each match, the details and then the labels.
 * createFromParcel must read them back in exactly that order, because a parcel holds no field
 * names.
 */
package app.allmatches

import android.os.Parcel
import android.os.Parcelable
import app.model2.Match
import app.model2.TournamentDetails

data class TournamentViewData(
        val matches: List<Match>,
        val tournament: TournamentDetails,
        var tablelabels: String = ""

) : Parcelable {
    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // The count goes first so the reader knows how many Match records follow. With a count of
        // 0, the range 1..0 is empty and no match is read.
        parcel.writeInt(matches.size)
        matches.forEach { it.writeToParcel(parcel, 0) }
        tournament.writeToParcel(parcel, 0)
        parcel.writeString(tablelabels)
    }

    companion object CREATOR : Parcelable.Creator<TournamentViewData> {
        override fun createFromParcel(parcel: Parcel): TournamentViewData {

            // The index i is unused; the range only repeats the read count times. A null label
            // string read back becomes an empty string.
            return TournamentViewData(
                    (1..parcel.readInt()).map { i -> Match.CREATOR.createFromParcel(parcel) }.toList(),
                    TournamentDetails.CREATOR.createFromParcel(parcel),
                    parcel.readString() ?: ""
            )

        }

        override fun newArray(size: Int): Array<TournamentViewData?> {
            return arrayOfNulls(size)
        }
    }
}
