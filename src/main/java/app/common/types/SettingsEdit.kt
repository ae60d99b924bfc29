package app.common.types

data class SettingsEdit(
        val currency: String,
        val language: String,
        val oddsFormat: String,
        val defaultBetAmount: Int?,
        val logEnabled: Boolean,
        val tacAccepted: Boolean,
        val notifyGlobal: Boolean,
        val notifyFavorites: Boolean,
        val notifyFavoriteMatch: Boolean,
        val notifyBetMatch: Boolean,
        val notifyBetOutcome: Boolean,
        val notifyBonus: Boolean,
        val limitAmount: String,
        val limitPeriod: String,
        val limitDate: String,
        val dailyLimit: String? = "0",
        val weeklyLimit: String? = "0",
        val monthlyLimit: String? = "0"
)
