package app.network.models

/** Balance of a bookmaker account, as an operator script reports it. */
data class Balance(val total: Double, val withdrawable: Double, val betCredits: Double, val currencyCode: String)
