/*
 * Stores one player profile, plus a separate reference code, in key-value preferences whose store
 * name is passed to PrefsStore. saveAccount flattens a PlayerDetails and its nested Settings into
 * one JSONObject and writes it as a single string under the account key. loadAccount reads that
 * string back, parses it and rebuilds DateOfBirth, Country, Settings and PlayerDetails from it.
 * The field keys live only inside that JSON text, so the write and read methods must agree on each
 * key and value type for a round trip to work. The reference code is a top-level preference with
 * its own setter and getter, and clearAccount removes both it and the profile.
 */
package account

import android.content.Context
import app.betting.model.PlayerDetails
import app.common.types.Country
import app.common.types.DateOfBirth
import app.model2.Settings
import app.prefs.PrefsStore
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Class for managing user account data on local storage
 * @constructor
 *
 * @param context application context
 */
class UserStorage
/**
 * User account storage on device
 *
 * @param context Context
 */
(context: Context) : PrefsStore(context, PREFS_NAME) {

    /**
     * Keys and name of the storage
     */
    companion object Defaults {
        /**
         * Store name handed to the PrefsStore constructor; changing it points this class at a
         * different, empty store.
         */
        private val PREFS_NAME = "pref_user_storage"
        /**
         * The only preference key the profile is written under; every key below it names a field
         * inside that one JSON string, not a separate preference.
         */
        private val KEY_ACCOUNT = "pref_user_storage_account_key"
        private val KEY_EMAIL = "email"
        private val KEY_TITLE = "title"
        private val KEY_FIRST_NAME = "first_name"
        private val KEY_LAST_NAME = "last_name"
        private val KEY_SSN = "ssn"
        private val KEY_BIRTH_DATE = "birth_date"
        private val KEY_ADDRESS_STREET = "address_street"
        private val KEY_ADDRESS_ZIP_CODE = "address_zip_code"
        private val KEY_ADDRESS_CITY = "address_city"
        private val KEY_ADDRESS_STATE = "address_state"
        private val KEY_ADDRESS_COUNTRY = "address_country"
        private val KEY_ADDRESS_COUNTRY_ID = "address_country_id"
        private val KEY_TELEPHONE_CODE = "telephone_code"
        private val KEY_MOBILE_NUMBER = "mobile_number"
        private val KEY_GENDER = "gender"
        private val KEY_NATIONALITY = "nationality"
        private val KEY_CURRENCY = "currency"
        private val KEY_LANGUAGE = "language"
        private val KEY_ODDS_FORMAT = "odds_format"
        private val KEY_DEFAULT_BET_AMOUNT = "default_bet_amount"
        private val KEY_NOTIFY_FAVORITES = "notify_favorites"
        private val KEY_NOTIFY_BET_MATCH = "notify_bet_match"
        private val KEY_NOTIFY_BONUS = "notify_bonus"
        private val KEY_LIMIT_AMOUNT = "limit_amount"
        private val KEY_LIMIT_PERIOD = "limit_period"
        private val KEY_LIMIT_DATE = "limit_date"
        private val KEY_DAILY_LIMIT = "daily_limit"
        private val KEY_WEEKLY_LIMIT = "weekly_limit"
        private val KEY_MONTHLY_LIMIT = "monthly_limit"
        private val KEY_ENABLED = "enabled"
        private val KEY_LOG_ENABLED = "logEnabled"
        private val KEY_NOTIFY_FAVORITE_MATCH = "notify_favorite_match"
        private val KEY_NOTIFY_BET_OUTCOME = "notify_bet_outcome"
        private val KEY_NOTIFY_GLOBAL = "notify_global"
        private val KEY_TAC_ACCEPTED = "tac_accepted"
        private val KEY_LANGUAGE_RECOGNITION = "language_recognition"
        private val KEY_REFERENCE_CODE = "reference_code"
    }

    /**
     * Clears user account stored on device
     */
    fun clearAccount() {
        // Two separate editors, each applied, so the account and the reference code are both
        // removed while any other entries in the store stay.
        preferences.edit().remove(KEY_ACCOUNT).apply()
        preferences.edit().remove(KEY_REFERENCE_CODE).apply()
    }

    /**
     * Returns the stored reference code
     *
     * @return stored reference code or null
     */
    fun getReferenceCode(): String? {
        // Null when setReferenceCode was never called or clearAccount has removed the value.
        return preferences.getString(KEY_REFERENCE_CODE, null)
    }

    /**
     * Loads user details from device storage
     *
     * @return UserAccount mapped from local storage or null, if no user details stored
     * @throws JSONException when parser error occurs
     */
    @Throws(JSONException::class)
    fun loadAccount(): PlayerDetails? {
        // With no saved profile (never saved, or cleared), the run block logs and returns null
        // from loadAccount itself, before any JSON parsing.
        val json_string = preferences.getString(KEY_ACCOUNT, null) ?: run {
            Logger.log("return null UserAccount from local storage")
            return null
        }

        // The JSONObject constructor throws JSONException if the stored text is not valid JSON.
        val json = JSONObject(json_string)

        Logger.log("return UserAccount from local storage")

        // Every getX call below throws JSONException when its key is absent, so one missing
        // required field fails the whole load; no partly filled account is returned.
        val email = json.getString(KEY_EMAIL)
        val title = json.getString(KEY_TITLE)
        val firstName = json.getString(KEY_FIRST_NAME)
        val lastName = json.getString(KEY_LAST_NAME)
        val ssn = json.getString(KEY_SSN)
        // Parses the text that saveAccount wrote with toIsoString, so the two formats must match.
        val birthDate = DateOfBirth.parse(json.getString(KEY_BIRTH_DATE))
        val addressStreet = json.getString(KEY_ADDRESS_STREET)
        val addressZipCode = json.getString(KEY_ADDRESS_ZIP_CODE)
        val addressCity = json.getString(KEY_ADDRESS_CITY)
        // saveAccount calls put with addressState, and put with a null value drops the key, so a
        // null state is saved as nothing and read back here as an empty string.
        val addressState = if (json.has(KEY_ADDRESS_STATE)) json.getString(KEY_ADDRESS_STATE) else ""
        // The country is split into two keys on save, its id and its name, and is joined again
        // here.
        val addressCountry = Country(
                json.getInt(KEY_ADDRESS_COUNTRY_ID),
                json.getString(KEY_ADDRESS_COUNTRY)
        )
        val telephoneCode = json.getInt(KEY_TELEPHONE_CODE)
        val mobileNumber = json.getString(KEY_MOBILE_NUMBER)
        val gender = json.getString(KEY_GENDER)
        val nationality = json.getString(KEY_NATIONALITY)
        val enabled = json.getBoolean(KEY_ENABLED)
        // Settings arguments are positional, so they follow the constructor's parameter order, not
        // the order saveAccount writes them in. The default bet amount is stored as text; if the
        // key is missing, optString gives an empty string and toInt throws NumberFormatException,
        // not JSONException. The three limit keys use optString with a null fallback, so a limit
        // saved as null (key dropped by put) comes back as null.
        val settings = Settings(
                json.getString(KEY_CURRENCY),
                json.getString(KEY_LANGUAGE),
                json.optString(KEY_ODDS_FORMAT),
                json.optString(KEY_DEFAULT_BET_AMOUNT).toInt(),
                json.getBoolean(KEY_LOG_ENABLED),
                json.getBoolean(KEY_TAC_ACCEPTED),
                json.getBoolean(KEY_NOTIFY_GLOBAL),
                json.getBoolean(KEY_NOTIFY_FAVORITES),
                json.getBoolean(KEY_NOTIFY_FAVORITE_MATCH),
                json.getBoolean(KEY_NOTIFY_BET_MATCH),
                json.getBoolean(KEY_NOTIFY_BET_OUTCOME),
                json.getBoolean(KEY_NOTIFY_BONUS),
                json.getString(KEY_LIMIT_AMOUNT),
                json.getString(KEY_LIMIT_PERIOD),
                json.getString(KEY_LIMIT_DATE),
                json.optString(KEY_DAILY_LIMIT, null),
                json.optString(KEY_WEEKLY_LIMIT, null),
                json.optString(KEY_MONTHLY_LIMIT, null)
        )
        val languageRecognition = json.getBoolean(KEY_LANGUAGE_RECOGNITION)
        // Positional arguments: their order must follow the PlayerDetails constructor, which here
        // takes addressCountry before addressState.
        return PlayerDetails(
                title,
                firstName,
                lastName,
                ssn,
                email,
                birthDate,
                addressStreet,
                addressZipCode,
                addressCity,
                addressCountry,
                addressState,
                telephoneCode,
                mobileNumber,
                gender,
                nationality,
                enabled,
                settings,
                languageRecognition

        )
    }

    /**
     * Save reference code to pref storage
     *
     * @param code String
     */
    fun setReferenceCode(code: String) {
        // Written as its own preference, outside the account JSON, so saveAccount does not change
        // it.
        preferences.edit().putString(KEY_REFERENCE_CODE, code).apply()
    }

    /**
     * Save user account to device storage
     *
     * @param account UserAccount
     * @throws JSONException when parser error occurs
     */
    @Throws(JSONException::class)
    fun saveAccount(account: PlayerDetails) {
        Logger.log("save UserAccount to local storage")
        // A fresh object each call, so the stored record has only the keys put below; nothing from
        // an earlier save is merged in.
        val json = JSONObject()
        json.put(KEY_EMAIL, account.email)
        json.put(KEY_TITLE, account.title)
        json.put(KEY_FIRST_NAME, account.firstName)
        json.put(KEY_LAST_NAME, account.lastName)
        json.put(KEY_SSN, account.ssn)
        // Stored as an ISO text form so loadAccount can parse it back with DateOfBirth.parse.
        json.put(KEY_BIRTH_DATE, account.birthDate.toIsoString())
        json.put(KEY_ADDRESS_STREET, account.addressStreet)
        json.put(KEY_ADDRESS_ZIP_CODE, account.addressZipCode)
        json.put(KEY_ADDRESS_CITY, account.addressCity)
        json.put(KEY_ADDRESS_STATE, account.addressState)
        json.put(KEY_ADDRESS_COUNTRY_ID, account.addressCountry.id)
        json.put(KEY_ADDRESS_COUNTRY, account.addressCountry.name)
        json.put(KEY_TELEPHONE_CODE, account.userId)
        json.put(KEY_MOBILE_NUMBER, account.mobileNumber)
        json.put(KEY_GENDER, account.gender)
        json.put(KEY_NATIONALITY, account.nationality)
        json.put(KEY_CURRENCY, account.settings.currency)
        json.put(KEY_LANGUAGE, account.settings.language)
        json.put(KEY_ODDS_FORMAT, account.settings.oddsFormat)
        // Stored as a string, for example 10 becomes "10", which loadAccount turns back into an
        // Int with toInt.
        json.put(KEY_DEFAULT_BET_AMOUNT, account.settings.defaultBetAmount.toString())
        json.put(KEY_NOTIFY_FAVORITES, account.settings.notifyFavorites)
        json.put(KEY_NOTIFY_BET_MATCH, account.settings.notifyBetMatch)
        json.put(KEY_NOTIFY_BONUS, account.settings.notifyBonus)
        json.put(KEY_LIMIT_AMOUNT, account.settings.limitAmount)
        json.put(KEY_LIMIT_PERIOD, account.settings.limitPeriod)
        json.put(KEY_LIMIT_DATE, account.settings.limitDate)
        // A null limit removes the key rather than storing JSON null; loadAccount's optString with
        // a null fallback then yields null again.
        json.put(KEY_DAILY_LIMIT, account.settings.dailyLimit)
        json.put(KEY_WEEKLY_LIMIT, account.settings.weeklyLimit)
        json.put(KEY_MONTHLY_LIMIT, account.settings.monthlyLimit)
        json.put(KEY_ENABLED, account.termsAccepted)

        json.put(KEY_LOG_ENABLED, account.settings.logEnabled)
        json.put(KEY_NOTIFY_FAVORITE_MATCH, account.settings.notifyFavoriteMatch)
        json.put(KEY_NOTIFY_BET_OUTCOME, account.settings.notifyBetOutcome)
        json.put(KEY_NOTIFY_GLOBAL, account.settings.notifyGlobal)
        json.put(KEY_TAC_ACCEPTED, account.settings.tacAccepted)

        json.put(KEY_LANGUAGE_RECOGNITION, account.newsletter)

        // The entire profile replaces the previous value in one putString, and apply writes the
        // change to disk asynchronously.
        preferences.edit().putString(KEY_ACCOUNT, json.toString()).apply()
    }
}
