/*
 * Builds an account update request from a PlayerDetails record by flattening the player's profile
 * fields and copying the nested settings into a SettingsEdit. Both companion factories read the
 * same account fields in the same order. They differ only in which settings values come from the
 * caller rather than from account.settings, and in where the verified flag comes from.
 */
package app.common.types

import app.betting.model.PlayerDetails

/**
 * The factories below pass every argument by position. Inserting or reordering a parameter can
 * shift later arguments without a compile error wherever neighbouring types match. referralCode is
 * the only parameter with a default, and neither factory sets it, so it stays null.
 */
class AccountRequest(
        val title: String,
        val firstName: String,
        val lastName: String,
        val ssn: String,
        email: String,
        val birthDate: DateOfBirth,
        val addressStreet: String,
        val addressZipCode: String,
        val addressCity: String,
        val addressCountry: String,
        val addressLine2: String?,
        val accountId: Int,
        val mobileNumber: String,
        val gender: String,
        val nationality: String,
        termsAccepted: Boolean,
        val settings: SettingsEdit,
        val verified: Boolean,
        val referralCode: String? = null
) {

    companion object {

        /**
         * Copies every value from account and its settings unchanged, and takes the verified flag
         * from account.newsletter.
         */
        fun fromAccount(account: PlayerDetails): AccountRequest {
            val settings = account.settings
            // Arguments are positional, so their order here must follow the SettingsEdit
            // constructor exactly.
            val settingsEdit = SettingsEdit(
                    settings.currency,
                    settings.defaultBetAmount,
                    settings.dailyLimit,
                    settings.oddsFormat,
                    settings.notifyFavorites,
                    settings.weeklyLimit,
                    settings.limitDate,
                    settings.limitPeriod,
                    settings.limitAmount,
                    settings.notifyBetMatch,
                    settings.notifyBetOutcome,
                    settings.notifyBonus,
                    settings.logEnabled,
                    settings.notifyGlobal,
                    settings.tacAccepted,
                    settings.language,
                    settings.monthlyLimit,
                    settings.notifyFavoriteMatch
            )
            // addressCountry is passed by its name, and userId is passed in the accountId
            // position.
            return AccountRequest(
                    account.title,
                    account.firstName,
                    account.lastName,
                    account.ssn,
                    account.email,
                    account.birthDate,
                    account.addressStreet,
                    account.addressZipCode,
                    account.addressCity,
                    account.addressCountry.name,
                    account.addressState,
                    account.userId,
                    account.mobileNumber,
                    account.gender,
                    account.nationality,
                    account.termsAccepted,
                    settingsEdit,
                    account.newsletter
            )
        }

        /**
         * Works like fromAccount, except that the default bet amount (oddsFormatCode), notifyFavorites (limitPeriod), the odds format,
         * notifyBetMatch and notifyBonus come from the caller. verified is also passed in rather
         * than read from the account.
         */
        fun fromAccountWithOdds(
                account: PlayerDetails,
                oddsFormatCode: Int,
                limitPeriod: Boolean,
                notifyBetMatch: Boolean,
                notifyBonus: Boolean,
                oddsFormat: String,
                verified: Boolean
        ): AccountRequest {
            val settings = account.settings
            // The caller's values sit at positions two, four, five, ten and twelve; every other
            // argument is still read from account.settings.
            val settingsEdit = SettingsEdit(
                    settings.currency,
                    oddsFormatCode,
                    settings.dailyLimit,
                    oddsFormat,
                    limitPeriod,
                    settings.weeklyLimit,
                    settings.limitDate,
                    settings.limitPeriod,
                    settings.limitAmount,
                    notifyBetMatch,
                    settings.notifyBetOutcome,
                    notifyBonus,
                    settings.logEnabled,
                    settings.notifyGlobal,
                    settings.tacAccepted,
                    settings.language,
                    settings.monthlyLimit,
                    settings.notifyFavoriteMatch
            )
            // The account part is built exactly as in fromAccount, so a change to the field
            // mapping in one factory must be repeated in the other to keep them equal.
            return AccountRequest(
                    account.title,
                    account.firstName,
                    account.lastName,
                    account.ssn,
                    account.email,
                    account.birthDate,
                    account.addressStreet,
                    account.addressZipCode,
                    account.addressCity,
                    account.addressCountry.name,
                    account.addressState,
                    account.userId,
                    account.mobileNumber,
                    account.gender,
                    account.nationality,
                    account.termsAccepted,
                    settingsEdit,
                    verified
            )
        }
    }
}
