/*
 * Holds a team's table totals as display strings and parcels them in declaration order. Six totals
 * are required, while teamPointsTotal is private and nullable; it still takes part in equality,
 * hashing and toString.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class TotalFields(
    val matchesTotal: String,
    val winTotal: String,
    val drawTotal: String,
    val lossTotal: String,
    val goalsTotal: String,
    val goalDiffTotal: String,
    private val teamPointsTotal: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two instances that show the same six public totals differ here if their private
     * teamPointsTotal values differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TotalFields

        if (matchesTotal != other.matchesTotal) return false
        if (winTotal != other.winTotal) return false
        if (drawTotal != other.drawTotal) return false
        if (lossTotal != other.lossTotal) return false
        if (goalsTotal != other.goalsTotal) return false
        if (goalDiffTotal != other.goalDiffTotal) return false
        if (teamPointsTotal != other.teamPointsTotal) return false

        return true
    }

    /**
     * Folds all seven fields with the 31 multiplier, using 0 for a null teamPointsTotal, so equal
     * objects hash equally.
     */
    override fun hashCode(): Int {
        var result = matchesTotal.hashCode()
        result = 31 * result + winTotal.hashCode()
        result = 31 * result + drawTotal.hashCode()
        result = 31 * result + lossTotal.hashCode()
        result = 31 * result + goalsTotal.hashCode()
        result = 31 * result + goalDiffTotal.hashCode()
        result = 31 * result + (teamPointsTotal?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TotalFields(matchesTotal=$matchesTotal, winTotal=$winTotal, drawTotal=$drawTotal, lossTotal=$lossTotal, goalsTotal=$goalsTotal, goalDiffTotal=$goalDiffTotal, teamPointsTotal=$teamPointsTotal)"
    }

    /**
     * writeString accepts null, and only teamPointsTotal relies on that; the read side must follow
     * this exact order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(matchesTotal)
        writeString(winTotal)
        writeString(drawTotal)
        writeString(lossTotal)
        writeString(goalsTotal)
        writeString(goalDiffTotal)
        writeString(teamPointsTotal)
    }

    companion object CREATOR : Parcelable.Creator<TotalFields> {
        /**
         * The first six reads use !!, so a parcel carrying null in any of them throws
         * NullPointerException; only the seventh may come back null.
         */
        override fun createFromParcel(parcel: Parcel): TotalFields {
            return TotalFields(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TotalFields?> {
            return arrayOfNulls(size)
        }
    }
}
