package app.operators

import app.betting.bets.BetStatus

data class BetHistory(val referenceNumber: String, val status: BetStatus)
