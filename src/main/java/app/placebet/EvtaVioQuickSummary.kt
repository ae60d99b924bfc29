/*
 * Holds open live and upcoming bet counts and amounts, the balance and the seven-day result.
 */
package app.placebet

data class EvtaVioQuickSummary(
    val numberOfCurrentBets: Int,
    val currentBetsAmount: Double,
    val numberOfLiveBets: Int,
    val liveBetsAmount: Double,
    val currency: String,
    val totalBalance: Double,
    val profitLossLastSevenDays: Double
)
