/*
 * Exposes a tournament through the Labeled and FavouriteItem properties by mapping its private
 * constructor fields onto them. name returns tournamentName, itemId the sportId, type the flagUrl,
 * and both rank and order the tournamentId. The kind is fixed to TOURNAMENT.
 */
package app.model2

import app.model.FavouriteItem
import app.model.FavouriteType

class Tournament(
    private val tournamentId: Int,
    private val sportId: Int,
    private val tournamentName: String,
    val flagUrl: String?,
    override val count: Int,
    override val isLive: Boolean
) : Labeled, FavouriteItem {
    val id = tournamentId
    override val name: String
        get() = tournamentName
    override val itemId: Int
        get() = sportId
    override val type: String?
        get() = flagUrl
    override val rank: Int
        get() = tournamentId
    override val order: Int
        get() = id
    override val kind: FavouriteType
        get() = FavouriteType.TOURNAMENT

    //id equals is not checked
    override fun equals(other: Any?): Boolean {
        // Compares through the overridden getters, so rank carries the tournamentId into the check
        // along with sport, name, flag, count and live state.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Tournament

        if (rank != other.rank) return false
        if (itemId != other.itemId) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (count != other.count) return false
        if (isLive != other.isLive) return false

        return true
    }

    /**
     * Folds the same six getter values as equals, so equal tournaments always hash equally.
     */
    override fun hashCode(): Int {
        var result = rank ?: 0
        result = 31 * result + (itemId ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (count ?: 0)
        result = 31 * result + (if (isLive) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Tournament(id=$rank, sportId=$itemId, name=$name, flagUrl=$type, count=$count, live=$isLive)"
    }
}
