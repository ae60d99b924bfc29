/*
 * Holds a tournament's details, including an optional mutable list of SubTournament tables, and
 * round-trips them through an Android Parcel. writeToParcel and createFromParcel must walk the ten
 * fields in the same order. The list is framed by a presence flag and a count. tournamentName and
 * tournamentFlagUrl are vars, and together with the mutable list they feed equals and hashCode.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class TournamentDetails(
    val tournamentId: Int,
    var tournamentName: String?,
    val teamTableList: MutableList<SubTournament>?,
    val tournamentStartDate: Long,
    val tournamentEndDate: Long,
    var tournamentFlagUrl: String?,
    val sportId: Int,
    val homeName: String,
    val awayName: String,
    val tableLabels: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all ten fields; the list comparison goes element by element, so two details holding
     * equal tables are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TournamentDetails

        if (tournamentId != other.tournamentId) return false
        if (tournamentName != other.tournamentName) return false
        if (teamTableList != other.teamTableList) return false
        if (tournamentStartDate != other.tournamentStartDate) return false
        if (tournamentEndDate != other.tournamentEndDate) return false
        if (tournamentFlagUrl != other.tournamentFlagUrl) return false
        if (sportId != other.sportId) return false
        if (homeName != other.homeName) return false
        if (awayName != other.awayName) return false
        if (tableLabels != other.tableLabels) return false

        return true
    }

    /**
     * Changing tournamentName, tournamentFlagUrl or the list's contents changes this hash, so an
     * instance must not be mutated while it is used as a hash key.
     */
    override fun hashCode(): Int {
        var result = tournamentId
        result = 31 * result + (tournamentName?.hashCode() ?: 0)
        result = 31 * result + (teamTableList?.hashCode() ?: 0)
        result = 31 * result + tournamentStartDate.hashCode()
        result = 31 * result + tournamentEndDate.hashCode()
        result = 31 * result + (tournamentFlagUrl?.hashCode() ?: 0)
        result = 31 * result + sportId
        result = 31 * result + homeName.hashCode()
        result = 31 * result + awayName.hashCode()
        result = 31 * result + tableLabels.hashCode()
        return result
    }

    override fun toString(): String {
        return "TournamentDetails(tournamentId=$tournamentId, tournamentName=$tournamentName, teamTableList=$teamTableList, tournamentStartDate=$tournamentStartDate, tournamentEndDate=$tournamentEndDate, tournamentFlagUrl=$tournamentFlagUrl, sportId=$sportId, homeName=$homeName, awayName=$awayName, tableLabels=$tableLabels)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(tournamentId)
        writeString(tournamentName)
        // For three tables this writes 1, 3, then the three entries; for a null list it writes
        // only 0, so no count follows.
        if (teamTableList != null) {
            writeInt(1)
            val size = teamTableList.size
            writeInt(size)
            for (element in teamTableList) {
                element.writeToParcel(parcel, 0)
            }
        } else {
            writeInt(0)
        }
        // Start and end are written as plain longs right after the list block.
        writeLong(tournamentStartDate)
        writeLong(tournamentEndDate)
        writeString(tournamentFlagUrl)
        writeInt(sportId)
        writeString(homeName)
        writeString(awayName)
        writeString(tableLabels)
    }

    companion object CREATOR : Parcelable.Creator<TournamentDetails> {
        override fun createFromParcel(parcel: Parcel): TournamentDetails = with(parcel) {
            // readString for tournamentName and tournamentFlagUrl may return null, while the last
            // three reads use !! and throw NullPointerException if null was written.
            return TournamentDetails(
                readInt(),
                readString(),
                if (readInt() != 0) {
                    // The count is read only when the flag was non-zero, mirroring the framing in
                    // writeToParcel; a negative count makes the ArrayList constructor throw before
                    // repeat runs.
                    val size = parcel.readInt()
                    ArrayList<SubTournament>(size).apply {
                        repeat(size) {
                            add(SubTournament.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                readLong(),
                readLong(),
                readString(),
                readInt(),
                readString()!!,
                readString()!!,
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<TournamentDetails?> {
            return arrayOfNulls(size)
        }
    }
}
