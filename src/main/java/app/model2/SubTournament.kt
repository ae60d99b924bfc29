/*
 * Holds the ordered rows of a sub-tournament table and parcels them as a row count followed by
 * each TeamTableRow.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class SubTournament(
    val teams: List<TeamTableRow>
) : Parcelable {
    /**
     * Rebuilds the rows in write order through TeamTableRow.CREATOR after reading the count; a
     * count of zero or less gives an empty list.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<TeamTableRow>().apply {
            val size = parcel.readInt()
            repeat(size) { add(TeamTableRow.CREATOR.createFromParcel(parcel)) }
        }
    )

    override fun equals(other: Any?) = when (other) {
        !is SubTournament -> false
        else -> teams == other.teams
    }

    /**
     * The list hash depends on row order, as equals does, so the same rows in another order count
     * as a different table.
     */
    override fun hashCode(): Int {
        var result = teams.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubTournament(teams=$teams)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(teams.size)
        teams.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SubTournament> {
        override fun createFromParcel(parcel: Parcel) =
            SubTournament(parcel)

        override fun newArray(size: Int) = Array<SubTournament?>(size) { null }
    }
}
