/*
 * A placed bet's fields under the names the My Bets rows read them by.
 */
package app.evtavio

import app.common.enums.BetStatus
import app.model2.Bet

internal val Bet.status: BetStatus
    get() = betStatus

internal val Bet.statusText: String
    get() = betStatus.label

internal val Bet.date: Long
    get() = createdDate

internal val Bet.score: String?
    get() = homeTeamScore

internal val Bet.otherScore: String?
    get() = awayTeamScore

internal val Bet.outcome: String
    get() = selection

/** The score when the bet was placed. */
internal val Bet.line: String
    get() = timeScore ?: ""

internal val Bet.potentialWin: Double
    get() = potentialOutcome
