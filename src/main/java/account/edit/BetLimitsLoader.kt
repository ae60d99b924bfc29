/*
 * Loads and saves a player's bet limit settings. loadBetLimitations reads the current bets and
 * user through two Singles, zips them, and builds view data from the user's settings plus a
 * remaining amount from calculateBetsTotal. That calculation reads the user and bets again from
 * App's managers rather than using the zipped values. saveBetLimitations copies the current
 * account into an update request with only the limit fields replaced.
 */
package account.edit

import app.betting.model.PlayerDetails
import app.common.types.AccountRequest
import app.common.types.SettingsEdit
import app.common.types.SettingsPeriod
import app.model2.Bet
import app.util2.DateFormatter
import logging.Logger
import app.App
import io.reactivex.functions.BiFunction
import io.reactivex.Single
import app.betting.bets.MatchBets
import java.util.concurrent.Callable

class BetLimitsLoader {

    /**
     * The callables run only when the zipped Single is subscribed, and a missing user makes it
     * emit IllegalStateException instead of a value.
     */
    fun loadBetLimitations(): Single<BetLimitationsViewData> =
        Single.zip(getBets(), loadAccount(),
            BiFunction { _: List<MatchBets>, account: PlayerDetails? ->
                val currentUser = account ?: throw IllegalStateException("User is not logged in")
                val limitAmount = currentUser.settings.limitAmount
                // The zipped bet list is ignored here; the remaining amount is computed from the
                // bets manager's current value.
                val amountRemaining = calculateBetsTotal().toString()
                val periodSelected = SettingsPeriod.parseName(currentUser.settings.limitPeriod)
                val limitDate = currentUser.settings.limitDate
                val currency = currentUser.settings.currency

                return@BiFunction BetLimitationsViewData(amountRemaining, limitAmount, periodSelected, limitDate = limitDate, currency = currency)
            })

    // Remaining limit: the limit amount minus the stakes placed after the limit date,
    // converted to the account currency.
    fun calculateBetsTotal(): Double {
        val currentUser = App.userManager.currentUser ?: throw IllegalStateException("User is not logged in")
        // With no limit date set, the remaining amount is 0.0, whatever the limit amount is.
        if (currentUser.settings.limitDate.isEmpty()) {
            return 0.0
        }

        var sum = 0.0
        for (bts in App.betsManager.availableBets.value) {
            val matchBts = mutableListOf<Bet>()
            for (b in bts.bets) {
                // Only bets whose matchId equals the group's match id are counted.
                if (bts.match.id == b.matchId) {
                    matchBts.add(b)
                }
            }

            for (b in matchBts) {
                // The stake counts only when the bet was created strictly after the limit date, so
                // a bet at exactly the limit time is excluded.
                if (isAfter(DateFormatter.parseDateTimeUtc(currentUser.settings.limitDate).millis, b.createdDate)) {
                    val newStake = App.currencyManager.convert(b.currency, currentUser.settings.currency, b.stake)
                    // When convert returns null, that stake is skipped rather than failing the
                    // total.
                    newStake?.let {
                        sum += it.toDouble()
                    }

                }
            }
        }

        // For example, a limit of "100" with converted stakes of 30 and 20 gives 50.0; a
        // non-numeric limitAmount throws NumberFormatException.
        val betsAmount =  currentUser.settings.limitAmount.toDouble() - sum
        Logger.log("bets amount: $betsAmount")
        return betsAmount
    }

    private fun getBets() =
        Single.fromCallable(MatchBetsCallable)

    private object MatchBetsCallable : Callable<List<MatchBets>> {
        override fun call() = App.betsManager.availableBets.value
    }

    private fun loadAccount() =
        Single.fromCallable(UserAccountCallable)

    private object UserAccountCallable : Callable<PlayerDetails?> {
        override fun call() = App.userManager.currentUser
    }

    /**
     * Returns updateAccount's result; only limitDate, the period code and limitAmount come from
     * the view data.
     */
    fun saveBetLimitations(betLimitationsViewData: BetLimitationsViewData) =
        App.userManager.currentUser?.let {
            val accReq = AccountRequest(it.title, it.firstName, it.lastName, it.ssn, it.email, it.birthDate,
                it.addressStreet, it.addressZipCode, it.addressCity, it.addressCountry.name,
                it.addressState, it.userId, it.mobileNumber, it.gender, it.nationality, it.termsAccepted,
                SettingsEdit(
                    it.settings.currency, it.settings.defaultBetAmount, it.settings.dailyLimit, it.settings.oddsFormat, it.settings.notifyFavorites,
                    it.settings.weeklyLimit, betLimitationsViewData.limitDate, betLimitationsViewData.periodSelected.code, betLimitationsViewData.limitAmount,
                    it.settings.notifyBetMatch, it.settings.notifyBetOutcome, it.settings.notifyBonus, it.settings.logEnabled, it.settings.notifyGlobal,
                    it.settings.tacAccepted, it.settings.language, it.settings.monthlyLimit, it.settings.notifyFavoriteMatch
                ), it.newsletter
            )
            App.userManager.updateAccount(accReq)
        } ?: throw IllegalStateException("Can't edit when not logged in")

    /**
     * True only when date2 is later than date1.
     */
    private fun isAfter(date1: Long, date2: Long): Boolean {
        return date2 > date1
    }
}
