/*
 * Represents one row of a team standings table and round-trips it through an Android Parcel.
 * writeToParcel writes id, four strings, the position change by name, then the sub-tournament id
 * and name, and finally the TotalFields block. The Parcel constructor reads them back in exactly
 * that order. Equality and hashing cover all nine fields.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class TeamTableRow(
    val id: Int,
    val name: String,
    val flagUrl: String,
    val position: String,
    val teamPoints: String?,
    val teamPositionChange: TeamPositionChange,
    val subtournamentId: Int,
    val subtournamentName: String,
    val totalFields: TotalFields
) : Parcelable {
    /**
     * Every string except teamPoints is read with a non-null assertion, so a null there throws.
     * The position change is looked up by exact constant name: a stored "UP" gives UP, but a name
     * no longer declared throws IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        TeamPositionChange.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readString()!!,
        TotalFields.CREATOR.createFromParcel(parcel)
    )

    override fun equals(other: Any?) = when (other) {
        !is TeamTableRow -> false
        else -> id == other.id && name == other.name && flagUrl == other.flagUrl && position == other.position &&
                teamPoints == other.teamPoints && teamPositionChange == other.teamPositionChange &&
                subtournamentId == other.subtournamentId && subtournamentName == other.subtournamentName &&
                totalFields == other.totalFields
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + flagUrl.hashCode()
        result = 31 * result + position.hashCode()
        // teamPoints is the only nullable field and adds 0 when absent.
        result = 31 * result + (teamPoints?.hashCode() ?: 0)
        result = 31 * result + teamPositionChange.hashCode()
        result = 31 * result + subtournamentId
        result = 31 * result + subtournamentName.hashCode()
        result = 31 * result + totalFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "TeamTable(" +
                "id=$id, " +
                "name=$name, " +
                "flagUrl=$flagUrl, " +
                "position=$position, " +
                "teamPoints=$teamPoints, " +
                "teamPositionChange=$teamPositionChange, " +
                "subtournamentId=$subtournamentId, " +
                "subtournamentName=$subtournamentName, " +
                "totalFields=$totalFields" +
                ")"
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(flagUrl)
        parcel.writeString(position)
        parcel.writeString(teamPoints)
        // Written by name, not through TeamPositionChange's ordinal form, so the constructor has
        // to read it with valueOf and not with the enum's CREATOR.
        parcel.writeString(teamPositionChange.name)
        parcel.writeInt(subtournamentId)
        parcel.writeString(subtournamentName)
        // TotalFields writes itself inline, last. Its CREATOR has to read exactly those values so
        // the next object in a shared parcel, such as the following row of a SubTournament, starts
        // at the right place.
        totalFields.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<TeamTableRow> {
        override fun createFromParcel(parcel: Parcel) =
            TeamTableRow(parcel)

        override fun newArray(size: Int) = Array<TeamTableRow?>(size) { null }
    }
}
