package app.network.models

import app.model2.Odds

/** Odds an operator script read from its bookmaker. */
data class OddsData(val odds: List<Odds>)
