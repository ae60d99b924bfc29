/*
 * Keeps the stored account and reference code in UserStorage and exposes remote account calls as
 * RxJava Singles. Network results are returned without being saved, so a caller that wants a
 * server reply kept must pass it to saveUserAccount. applyAccountEdit is the only method that both
 * builds an account and stores it.
 */
package app.favourites2

import app.account.UserAccountFormData
import app.api.mapper.RemoteDataSource
import app.betting.model.PlayerDetails
import app.common.types.AccountRequest
import app.model2.Settings
import app.device.Device
import account.UserStorage
import app.util2.Optional
import io.reactivex.Single

class AccountRepository(private val userStorage: UserStorage, private val apiClient: RemoteDataSource) {

    fun clearUserAccount() {
        userStorage.clearAccount()
    }

    /**
     * Reads the reference code that saveAuthCode writes through setReferenceCode.
     */
    fun getToken(): String? {
        return userStorage.getReferenceCode()
    }

    /**
     * Storage is read inside Single.create, so loadAccount runs on each subscription and on the
     * subscribing thread, not when this method is called.
     */
    fun observeUserAccount(): Single<Optional<PlayerDetails>> {
        return Single.create {emitter ->
            emitter.onSuccess(Optional.of(userStorage.loadAccount()))
        }
    }

    fun fetchAccountInfo(): Single<UserAccountFormData> {
        return apiClient.registrationData()
    }

    fun fetchUserAccount(token: String): Single<PlayerDetails> {
        return apiClient.login(token)
    }

    /**
     * Backed by apiClient.logout with the given token; the Device result is returned as-is and not
     * stored.
     */
    fun fetchUserPreferences(token: String): Single<Device> {
        return apiClient.logout(token)
    }

    fun saveAuthCode(code: String) {
        userStorage.setReferenceCode(code)
    }

    /**
     * Copies every field of account, with Settings rebuilt from its own values, and takes only the
     * last constructor argument from accountEdit.verified. The result is saved before being
     * returned, so storage and the returned object agree.
     */
    fun applyAccountEdit(account: PlayerDetails, accountEdit: AccountRequest): PlayerDetails {
        val updatedAccount = PlayerDetails(
                account.title,
                account.firstName,
                account.lastName,
                account.ssn,
                account.email,
                account.birthDate,
                account.addressStreet,
                account.addressZipCode,
                account.addressCity,
                account.addressCountry,
                account.addressState,
                account.userId,
                account.mobileNumber,
                account.gender,
                account.nationality,
                account.termsAccepted,
                Settings(account.settings.currency, account.settings.language, account.settings.oddsFormat,
                        account.settings.defaultBetAmount, account.settings.logEnabled, account.settings.tacAccepted, account.settings.notifyGlobal,
                        account.settings.notifyFavorites, account.settings.notifyFavoriteMatch, account.settings.notifyBetMatch, account.settings.notifyBetOutcome,
                        account.settings.notifyBonus, account.settings.limitAmount, account.settings.limitPeriod, account.settings.limitDate,
                        account.settings.dailyLimit, account.settings.weeklyLimit, account.settings.monthlyLimit),
                accountEdit.verified
        )
        userStorage.saveAccount(updatedAccount)

        return updatedAccount
    }

    fun saveUserAccount(account: PlayerDetails) {
        userStorage.saveAccount(account)
    }

    fun createUserAccount(token: String, account: AccountRequest): Single<PlayerDetails> {
        return apiClient.register(token, account)
    }

    fun updateUserAccount(account: AccountRequest): Single<PlayerDetails> {
        return apiClient.updateAccount(account)
    }
}
