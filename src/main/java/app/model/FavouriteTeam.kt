/*
 * Immutable pair of a count and a live flag for a team.
 */
package app.model

data class FavouriteTeam(
        val count: Int,
        val liveStatus: Boolean
)
