package app.network.models

/** An operator script's bet history. */
data class BetHistory(val history: List<BetHistoryItem>)

/** One bet of the history: its status id and reference. */
data class BetHistoryItem(val status: Int, val referenceNumber: String)
