/*
 * Holds one operator's odds for a match, with its name, flag URL, preferred flag and operator-side
 * match and tournament ids, and parcels them. writeToParcel writes six scalar fields, then the
 * odds as a count followed by each Odds. OperatorOddsCreator reads them back in that order, and
 * MatchOdds nests these blocks inside its own parcel.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

/**
 * This is not a data class, so equals compares identity. Because odds is a var, the list written
 * to a parcel is whatever it holds at write time.
 */
class OperatorOdds(
    val operatorID: Int,
    val operatorName: String,
    val operatorFlagUrl: String,
    val isPreferred: Boolean,
    val operatorMatchId: String,
    val operatorTournamentId: String,
    var odds: List<Odds>
) : Parcelable {

    /** The names the odds screens read. */
    val operatorId: Int get() = operatorID
    val preferred: Boolean get() = isPreferred

    class OperatorOddsCreator : Parcelable.Creator<OperatorOdds> {

        override fun createFromParcel(parcel: Parcel): OperatorOdds {
            val operatorID = parcel.readInt()
            val operatorName = parcel.readString()!!
            val flagUrl = parcel.readString()!!
            val preferred = parcel.readInt() != 0
            val matchId = parcel.readString()!!
            val tournamentId = parcel.readString()!!
            val oddsLength = parcel.readInt()
            val oddsList = ArrayList<Odds>(oddsLength)
            var i = oddsLength
            // A count of zero yields an empty list without reading any further from the parcel.
            while (i != 0) {
                oddsList.add(Odds.CREATOR.createFromParcel(parcel))
                i--
            }
            return OperatorOdds(operatorID, operatorName, flagUrl, preferred, matchId, tournamentId, oddsList)
        }

        override fun newArray(size: Int): Array<OperatorOdds?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.operatorID)
        dest.writeString(this.operatorName)
        dest.writeString(this.operatorFlagUrl)
        dest.writeInt(if (this.isPreferred) 1 else 0)
        dest.writeString(this.operatorMatchId)
        dest.writeString(this.operatorTournamentId)
        dest.writeInt(this.odds.size)
        for (odd in this.odds) {
            odd.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OperatorOdds> = OperatorOddsCreator()
    }
}
