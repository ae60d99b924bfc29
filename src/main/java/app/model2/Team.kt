/*
 * Team value that exposes its private constructor data through the Labeled and FavouriteItem
 * properties, with kind fixed to TEAM.
 */
package app.model2

import app.model.FavouriteItem
import app.model.FavouriteType

class Team(
    private val id: Int,
    private val sportId: Int,
    override val name: String,
    private val flagUrl: String?,
    override val count: Int,
    private val live: Boolean
) : Labeled, FavouriteItem {
    /**
     * Copied from id at construction, so order and rank both return the team id.
     */
    private val stableId = id

    override val order: Int
        get() = stableId

    /**
     * Returns the sport id, not the team id.
     */
    override val itemId: Int
        get() = sportId

    override val rank: Int
        get() = id

    /**
     * Returns the flag URL, which may be null.
     */
    override val type: String?
        get() = flagUrl

    override val kind: FavouriteType
        get() = FavouriteType.TEAM

    override val isLive: Boolean
        get() = live

    /**
     * Compares the six constructor values; stableId is left out because it always equals id.
     */
    override fun equals(other: Any?) = when (other) {
        !is Team -> false
        else -> id == other.id && sportId == other.sportId && name == other.name && flagUrl == other.flagUrl &&
                count == other.count && live == other.live
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + sportId
        result = 31 * result + name.hashCode()
        result = 31 * result + (flagUrl?.hashCode() ?: 0)
        result = 31 * result + count
        result = 31 * result + (if (live) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Team(id=$id, sportId=$sportId, name=$name, flagUrl=$flagUrl, count=$count, live=$live)"
    }
}
