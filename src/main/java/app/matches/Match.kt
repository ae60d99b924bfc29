package app.matches

import java.util.Date

/**
 * A cached match: one row of the `matches` table that MatchDaoImpl reads and writes
 * (its getters keep the names MatchDaoImpl calls).
 */
class Match(
    @get:JvmName("l") val id: Int,
    @get:JvmName("r") val sportId: Int,
    @get:JvmName("n") val name: String,
    @get:JvmName("e") val date: Date?,
    @get:JvmName("u") val tournamentId: Int,
    @get:JvmName("v") val tournamentName: String,
    @get:JvmName("t") val tournamentFlagUrl: String,
    @get:JvmName("s") val status: String,
    @get:JvmName("m") val liveStatus: String,
    @get:JvmName("j") val htName: String,
    @get:JvmName("i") val htId: Int,
    @get:JvmName("h") val htFlagUrl: String,
    @get:JvmName("c") val atName: String,
    @get:JvmName("b") val atId: Int,
    @get:JvmName("a") val atFlagUrl: String,
    @get:JvmName("k") val htScore: String,
    @get:JvmName("d") val atScore: String,
    @get:JvmName("q") val scoreDetails: String?,
    @get:JvmName("f") val hasHighlights: Boolean,
    @get:JvmName("g") val hasStream: Boolean,
    @get:JvmName("p") val reversible: Boolean,
    @get:JvmName("o") val nameToSort: String
)
