package app.network.models

/** The reference a bookmaker gives a placed bet. */
data class BetReference(val reference: String)
