package app.betting.bets

import app.model2.Bet
import app.model2.Match

/**
 * A match with the user's bets on it.
 */
class MatchBets(val match: Match, val bets: MutableList<Bet>)
