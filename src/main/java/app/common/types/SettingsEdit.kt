/*
 * Immutable bundle of user settings: currency, odds format, language, limits and notification
 * flags. The daily, weekly and monthly limits are nullable strings that default to "0" when
 * omitted; the other fields have no defaults.
 */
package app.common.types

data class SettingsEdit(
        val currency: String,
        val defaultBetAmount: Int?,
        val dailyLimit: String? = "0",
        val oddsFormat: String,
        val notifyFavorites: Boolean,
        val weeklyLimit: String? = "0",
        val limitDate: String,
        val limitPeriod: String,
        val limitAmount: String,
        val notifyBetMatch: Boolean,
        val notifyBetOutcome: Boolean,
        val notifyBonus: Boolean,
        val logEnabled: Boolean,
        val notifyGlobal: Boolean,
        val tacAccepted: Boolean,
        val language: String,
        val monthlyLimit: String? = "0",
        val notifyFavoriteMatch: Boolean
)
