/*
 * Holds a user's preferences: currency, language, odds format, default bet amount, logging and
 * terms flags, six notification switches, and betting limits kept as strings. Equality, hash and
 * string form cover all eighteen fields.
 */
package app.model2

/**
 * Only dailyLimit, weeklyLimit and monthlyLimit may be null, while limitAmount, limitPeriod and
 * limitDate are always non-null strings.
 */
class Settings(val currency: String, val language: String, val oddsFormat: String, val defaultBetAmount: Int, val logEnabled: Boolean, val tacAccepted: Boolean,val notifyGlobal: Boolean, val notifyFavorites: Boolean,val notifyFavoriteMatch: Boolean, val notifyBetMatch: Boolean, val notifyBetOutcome: Boolean, val notifyBonus:Boolean, val limitAmount: String, val limitPeriod: String, val limitDate: String, val dailyLimit: String?, val weeklyLimit: String?, val monthlyLimit: String?) {

    /**
     * Compares the eighteen fields in declaration order and stops at the first mismatch.
     */
    override fun equals(other: Any?) = other === this || other is Settings &&
            this.currency == other.currency &&
            this.language == other.language &&
            this.oddsFormat == other.oddsFormat &&
            this.defaultBetAmount == other.defaultBetAmount &&
            this.logEnabled == other.logEnabled &&
            this.tacAccepted == other.tacAccepted &&
            this.notifyGlobal == other.notifyGlobal &&
            this.notifyFavorites == other.notifyFavorites &&
            this.notifyFavoriteMatch == other.notifyFavoriteMatch &&
            this.notifyBetMatch == other.notifyBetMatch &&
            this.notifyBetOutcome == other.notifyBetOutcome &&
            this.notifyBonus == other.notifyBonus &&
            this.limitAmount == other.limitAmount &&
            this.limitPeriod == other.limitPeriod &&
            this.limitDate == other.limitDate &&
            this.dailyLimit == other.dailyLimit &&
            this.weeklyLimit == other.weeklyLimit &&
            this.monthlyLimit == other.monthlyLimit


    /**
     * Booleans add 1 or 0, and null limits add 0 through the nullable hashCode extension, so
     * objects that are equal share a hash. The chain multiplies by 31 after each field, so
     * currency's hash ends up multiplied by 31 seventeen times, wrapping on Int overflow.
     */
    override fun hashCode() = (((((((((((((((((currency.hashCode() * 31 + language.hashCode()) * 31 + oddsFormat.hashCode()) * 31 + defaultBetAmount) * 31 + (if (logEnabled) 1 else 0)) * 31 + (if (tacAccepted) 1 else 0)) * 31 + (if (notifyGlobal) 1 else 0)) * 31 + (if (notifyFavorites) 1 else 0)) * 31 + (if (notifyFavoriteMatch) 1 else 0)) * 31 + (if (notifyBetMatch) 1 else 0)) * 31 + (if (notifyBetOutcome) 1 else 0)) * 31 + (if (notifyBonus) 1 else 0)) * 31 + limitAmount.hashCode()) * 31 + limitPeriod.hashCode()) * 31 + limitDate.hashCode()) * 31 + dailyLimit.hashCode()) * 31 + weeklyLimit.hashCode()) * 31 + monthlyLimit.hashCode())

    override fun toString() = "Settings(currency=$currency, language=$language, oddsFormat=$oddsFormat, defaultBetAmount=$defaultBetAmount, logEnabled=$logEnabled, tacAccepted=$tacAccepted, notifyGlobal=$notifyGlobal, notifyFavorites=$notifyFavorites, notifyFavoriteMatch=$notifyFavoriteMatch, notifyBetMatch=$notifyBetMatch, notifyBetOutcome=$notifyBetOutcome, notifyBonus=$notifyBonus, limitAmount=$limitAmount, limitPeriod=$limitPeriod, limitDate=$limitDate, dailyLimit=$dailyLimit, weeklyLimit=$weeklyLimit, monthlyLimit=$monthlyLimit)"

}
