/*
 * Holds the bet limit screen's state: remaining amount, limit, selected period with its choices,
 * limit date and currency.
 */
package account.edit

import app.common.types.SettingsPeriod

data class BetLimitationsViewData(
    val amountRemaining: String? = "0",
    var limitAmount: String,
    var periodSelected: SettingsPeriod,
    val periods: List<SettingsPeriod> = SettingsPeriod.all,
    val limitDate: String,
    val currency: String? = ""
)
