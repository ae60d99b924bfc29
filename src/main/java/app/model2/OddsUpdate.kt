/*
 * Plain value holder for one operator's odds on a match market, not parcelable.
 */
package app.model2

data class OddsUpdate(
    val matchId: Int,
    val sportId: Int,
    val oddsFormatId: Int,
    val subMarketId: Int,
    val operatorId: Int,
    val odds: List<Odds>
)
