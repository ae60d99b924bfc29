/*
 * Records one serializable bet: where it sits (operator, sport, tournament, match, sub-market),
 * the chosen selection and odds, stake, potential outcome and currency, creation time, placement
 * flag and reference, plus a mutable status and optional scores. Equality, hash and string form
 * cover all seventeen fields.
 */
package app.model2

import app.common.enums.BetStatus
import java.io.Serializable

/**
 * betStatus is the only var, so reassigning it changes equals and hashCode; a Bet held in a hash
 * set or used as a map key should not have its status changed while stored.
 */
class Bet(val operatorId: Int, val sportId: Int, val tournamentId: Int, val matchId: Int, val subMarketId: Int, val selection: String, val odds: String, val stake: Double, val potentialOutcome: Double, val currency: String, val createdDate: Long, val betPlaced: Boolean, val reference: String, var betStatus: BetStatus, val homeTeamScore: String?, val awayTeamScore: String?, val timeScore: String?): Serializable {
    /**
     * stake and potentialOutcome use compareTo, so the test agrees with Double.hashCode; for
     * example, 0.0 and -0.0 count as different.
     */
    override fun equals(other: Any?) = other === this || other is Bet &&
        this.operatorId == other.operatorId &&
        this.sportId == other.sportId &&
        this.tournamentId == other.tournamentId &&
        this.matchId == other.matchId &&
        this.subMarketId == other.subMarketId &&
        this.selection == other.selection &&
        this.odds == other.odds &&
        this.stake.compareTo(other.stake) == 0 &&
        this.potentialOutcome.compareTo(other.potentialOutcome) == 0 &&
        this.currency == other.currency &&
        this.createdDate == other.createdDate &&
        this.betPlaced == other.betPlaced &&
        this.reference == other.reference &&
        this.betStatus == other.betStatus &&
        this.homeTeamScore == other.homeTeamScore &&
        this.awayTeamScore == other.awayTeamScore &&
        this.timeScore == other.timeScore

    /**
     * Folds the fields in declaration order with multiplier 31, and Int overflow simply wraps. The
     * three nullable score strings hash to 0 when null through the nullable hashCode extension.
     */
    override fun hashCode() = ((((((((((((((((operatorId * 31 + sportId) * 31 + tournamentId) * 31 + matchId) * 31 + subMarketId) * 31 + selection.hashCode()) * 31 + odds.hashCode()) * 31 + stake.hashCode()) * 31 + potentialOutcome.hashCode()) * 31 + currency.hashCode()) * 31 + createdDate.hashCode()) * 31 + (if (betPlaced) 1 else 0)) * 31 + reference.hashCode()) * 31 + betStatus.hashCode()) * 31 + homeTeamScore.hashCode()) * 31 + awayTeamScore.hashCode()) * 31 + timeScore.hashCode())

    override fun toString() = "Bet(operatorId=$operatorId, sportId=$sportId, tournamentId=$tournamentId, matchId=$matchId, subMarketId=$subMarketId, selection=$selection, odds=$odds, stake=$stake, potentialOutcome=$potentialOutcome, currency=$currency, createdDate=$createdDate, betPlaced=$betPlaced, reference=$reference, betStatus=$betStatus, homeTeamScore=$homeTeamScore, awayTeamScore=$awayTeamScore, timeScore=$timeScore)"
}
