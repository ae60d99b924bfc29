/*
 * Describes a sports match with its teams, score, odds, events, table standings and head-to-head
 * figures, and converts it to and from an Android Parcel. writeToParcel appends fields in one
 * fixed sequence, and CREATOR.createFromParcel reads them back in that same sequence. Any field
 * added, removed or reordered must therefore be changed in both places. Nested lists are written
 * as a count followed by each element's own parcel form, and enums travel as their names.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.betting.model.Score
import com.daldefen.android.data.api.dto.matches.SubmarketGroup

data class Match(
    val matchId: Int,
    val sportId: Int,
    val name: String,
    val homeTeamId: Int,
    val homeTeam: String,
    val homeTeamFlagUrl: String?,
    val awayTeamId: Int,
    val awayTeam: String,
    val awayTeamFlagUrl: String?,
    val status: MatchStatus,
    val liveStatus: String,
    val progressPercentage: Double,
    var score: Score,
    val flagUrl: String?,
    val matchTime: Long,
    val tournamentId: Int,
    val tournamentName: String?,
    val matchOdds: HashMap<Int, MatchOdds>?,
    val matchEvents: List<MatchEvent>,
    val subMarkets: List<SubMarket>,
    val tournamentTable: List<SubTournament>,
    val teamsForm: TeamsForm?,
    val homePosition: Int,
    val homePositionChange: TeamPositionChange,
    val awayPosition: Int,
    val awayPositionChange: TeamPositionChange,
    val tournamentStartDate: Long,
    val tournamentEndDate: Long,
    val homeWins: Int,
    val awayWins: Int,
    val draws: Int,
    val homeWinsRate: Float,
    val awayWinsRate: Float,
    val drawsRate: Float,
    val highlights: List<Highlight>?,
    val hasHighlights: Boolean,
    val hasStream: Boolean,
    val statistics: List<MatchStatistics>,
    val reversed: Boolean,
    val tableLabels: String,
    val submarketsGroup: List<SubmarketGroup>
) : Parcelable {
    /**
     * Match status that can also be parcelled on its own as its name; Match itself writes
     * status.name and reads it back with valueOf rather than through this creator.
     */
    enum class MatchStatus : Parcelable {
        UPCOMING, LIVE, COMPLETED, CANCELLED, POSTPONED, INTERRUPTED, UNKNOWN;

        companion object CREATOR : Parcelable.Creator<MatchStatus> {
            override fun createFromParcel(parcel: Parcel): MatchStatus {
                // valueOf throws IllegalArgumentException when the stored name matches no
                // constant, and the !! throws when a null string was written.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<MatchStatus?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }
    }

    // The match's id under the name the bet lists use.
    val id: Int get() = matchId

    // A completed or cancelled match counts as finished.
    fun isFinished(): Boolean = status == MatchStatus.COMPLETED || status == MatchStatus.CANCELLED

    /**
     * True only for LIVE, so a match is never both live and finished, since isFinished needs
     * COMPLETED or CANCELLED.
     */
    val isLive: Boolean get() = status == MatchStatus.LIVE
    
    companion object CREATOR : Parcelable.Creator<Match> {
        override fun createFromParcel(parcel: Parcel): Match {
            // Each argument pulls the next value from the parcel, and Kotlin evaluates named
            // arguments in the order they are written, so this argument order is the read order
            // and must mirror writeToParcel.
            return Match(
                matchId = parcel.readInt(),
                sportId = parcel.readInt(),
                name = parcel.readString()!!,
                homeTeamId = parcel.readInt(),
                homeTeam = parcel.readString()!!,
                homeTeamFlagUrl = parcel.readString(),
                awayTeamId = parcel.readInt(),
                awayTeam = parcel.readString()!!,
                awayTeamFlagUrl = parcel.readString(),
                status = MatchStatus.valueOf(parcel.readString()!!),
                liveStatus = parcel.readString()!!,
                progressPercentage = parcel.readDouble(),
                score = parcel.readParcelable(Score::class.java.classLoader)!!,
                flagUrl = parcel.readString(),
                matchTime = parcel.readLong(),
                tournamentId = parcel.readInt(),
                tournamentName = parcel.readString(),
                matchOdds = if (parcel.readInt() != 0) {
                    // A non-zero presence flag means the map was written; the size comes next,
                    // then that many key and odds pairs, e.g. flag 1, size 2, key, odds, key,
                    // odds.
                    val size = parcel.readInt()
                    HashMap<Int, MatchOdds>(size).apply {
                        repeat(size) {
                            val key = parcel.readInt()
                            val value = MatchOdds.CREATOR.createFromParcel(parcel)
                            put(key, value)
                        }
                    }
                } else null,
                matchEvents = ArrayList<MatchEvent>().apply {
                    // Each list is rebuilt by reading its element count first and then calling the
                    // element creator that many times; a count of 0 gives an empty list, never
                    // null.
                    repeat(parcel.readInt()) {
                        add(MatchEvent.CREATOR.createFromParcel(parcel))
                    }
                },
                subMarkets = ArrayList<SubMarket>().apply {
                    repeat(parcel.readInt()) {
                        add(SubMarket.CREATOR.createFromParcel(parcel))
                    }
                },
                tournamentTable = ArrayList<SubTournament>().apply {
                    repeat(parcel.readInt()) {
                        add(SubTournament.CREATOR.createFromParcel(parcel))
                    }
                },
                teamsForm = parcel.readParcelable(Match::class.java.classLoader),
                homePosition = parcel.readInt(),
                homePositionChange = TeamPositionChange.valueOf(parcel.readString()!!),
                awayPosition = parcel.readInt(),
                awayPositionChange = TeamPositionChange.valueOf(parcel.readString()!!),
                tournamentStartDate = parcel.readLong(),
                tournamentEndDate = parcel.readLong(),
                homeWins = parcel.readInt(),
                awayWins = parcel.readInt(),
                draws = parcel.readInt(),
                homeWinsRate = parcel.readFloat(),
                awayWinsRate = parcel.readFloat(),
                drawsRate = parcel.readFloat(),
                highlights = if (parcel.readInt() != 0) {
                    // Highlights keep null apart from empty: null was written as flag 0 alone,
                    // while an empty list was written as flag 1 and count 0 and comes back as an
                    // empty list.
                    ArrayList<Highlight>().apply {
                        repeat(parcel.readInt()) {
                            add(Highlight.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null,
                hasHighlights = parcel.readInt() != 0,
                hasStream = parcel.readInt() != 0,
                statistics = ArrayList<MatchStatistics>().apply {
                    repeat(parcel.readInt()) {
                        add(MatchStatistics.CREATOR.createFromParcel(parcel))
                    }
                },
                reversed = parcel.readInt() != 0,
                tableLabels = parcel.readString()!!,
                submarketsGroup = ArrayList<SubmarketGroup>().apply {
                    repeat(parcel.readInt()) {
                        add(SubmarketGroup.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Match?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * Writes fields in exactly the order createFromParcel reads them; nested values are written
     * with flags 0, except score and teamsForm, which receive the caller's flags.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(matchId)
        dest.writeInt(sportId)
        dest.writeString(name)
        dest.writeInt(homeTeamId)
        dest.writeString(homeTeam)
        dest.writeString(homeTeamFlagUrl)
        dest.writeInt(awayTeamId)
        dest.writeString(awayTeam)
        dest.writeString(awayTeamFlagUrl)
        // Enums travel by name, so renaming a constant stops parcels written under the old name
        // from being read back.
        dest.writeString(status.name)
        dest.writeString(liveStatus)
        dest.writeDouble(progressPercentage)
        // writeParcelable records the Score class name before its contents, which readParcelable
        // needs together with the Score class loader.
        dest.writeParcelable(score, flags)
        dest.writeString(flagUrl)
        dest.writeLong(matchTime)
        dest.writeInt(tournamentId)
        dest.writeString(tournamentName)
        
        // Write matchOdds
        if (matchOdds != null) {
            // Presence flag 1, then the entry count, then a key and its odds for each entry; the
            // read side rebuilds the map, so HashMap iteration order does not matter.
            dest.writeInt(1)
            dest.writeInt(matchOdds.size)
            matchOdds.forEach { (key, value) ->
                dest.writeInt(key)
                value.writeToParcel(dest, 0)
            }
        } else {
            // Flag 0 alone marks a null map; nothing else is written for this field.
            dest.writeInt(0)
        }

        // Write matchEvents
        dest.writeInt(matchEvents.size)
        matchEvents.forEach { it.writeToParcel(dest, 0) }

        // Write subMarkets
        dest.writeInt(subMarkets.size)
        subMarkets.forEach { it.writeToParcel(dest, 0) }

        // Write tournamentTable
        dest.writeInt(tournamentTable.size)
        tournamentTable.forEach { it.writeToParcel(dest, 0) }

        // Write teamsForm
        dest.writeParcelable(teamsForm, flags)

        dest.writeInt(homePosition)
        dest.writeString(homePositionChange.name)
        dest.writeInt(awayPosition)
        dest.writeString(awayPositionChange.name)
        dest.writeLong(tournamentStartDate)
        dest.writeLong(tournamentEndDate)
        dest.writeInt(homeWins)
        dest.writeInt(awayWins)
        dest.writeInt(draws)
        dest.writeFloat(homeWinsRate)
        dest.writeFloat(awayWinsRate)
        dest.writeFloat(drawsRate)

        // Write highlights
        if (highlights != null) {
            dest.writeInt(1)
            dest.writeInt(highlights.size)
            highlights.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }

        // Booleans go out as 1 or 0 and are read back as true for any non-zero int.
        dest.writeInt(if (hasHighlights) 1 else 0)
        dest.writeInt(if (hasStream) 1 else 0)

        // Write statistics
        dest.writeInt(statistics.size)
        statistics.forEach { it.writeToParcel(dest, 0) }

        dest.writeInt(if (reversed) 1 else 0)
        dest.writeString(tableLabels)

        // Write submarketsGroup
        dest.writeInt(submarketsGroup.size)
        // submarketsGroup is the last field written, so createFromParcel ends after reading it; a
        // new field has to be appended on both sides.
        submarketsGroup.forEach { it.writeToParcel(dest, 0) }
    }
}
