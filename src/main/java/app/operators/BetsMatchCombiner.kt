/*
 * Joins bets to their loaded matches, giving one entry per match with all its bets, ordered newest
 * match first.
 */
package app.operators

import app.betting.bets.MatchBets
import app.model2.Bet
import app.model2.Match
import io.reactivex.functions.BiFunction

object BetsMatchCombiner : BiFunction<List<Bet>, List<Match>, List<MatchBets>> {
    override fun apply(bets: List<Bet>, matches: List<Match>): List<MatchBets> {
        val keyedBets = mutableMapOf<Int, MutableList<Bet>>()

        for (details in bets) {
            keyedBets.getOrPut(details.matchId) { mutableListOf() }.add(details)
        }

        val finalBets = mutableListOf<MatchBets>()

        // Matches with no bets are skipped, and bets whose match was not loaded are dropped; a
        // match listed twice yields two entries sharing one bet list.
        for (match in matches.sortedByDescending { x -> x.matchTime }) {
            val bets = keyedBets[match.matchId] ?: continue
            finalBets.add(MatchBets(match, bets))
        }

        return finalBets
    }
}
