package app.betting.bets

import app.model2.Odds

/**
 * The odds a bet was offered at ([original]) against the ones the operator gives now ([updated]).
 */
class BetOddsComparison(val original: List<Odds>, val updated: List<Odds>) {

    val updatedOdds: List<Odds>
        get() = updated

    val hasChanges: Boolean
        get() = original.indices.any { hasOddsChanged(it) }

    fun hasOddsChanged(index: Int): Boolean {
        val odds = original.getOrNull(index) ?: return false
        val now = updated.firstOrNull { it.id == odds.id } ?: return false
        return now.value != odds.value
    }

    fun changedOdds(): List<Odds> = original.map { odds -> updated.firstOrNull { it.id == odds.id } ?: odds }
}
