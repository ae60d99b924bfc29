/*
 * Builds the data for the sign-up and account-edit forms and turns an edited form back into an
 * AccountRequest. Both form properties fetch UserAccountFormData from App.userRepository and map
 * it through AccountFormMapper, which takes the edit branch when it is given a PlayerDetails and
 * the sign-up branch when it is not. toAccountRequest reverses the mapping: it reads the chosen
 * entry of each list through its selected index and copies the settings the form does not show
 * from the logged-in user. Values from App globals and ConfigurationRepository subjects are read
 * when each property or method is called. The edit property and toAccountRequest need a logged-in
 * user.
 */
package account.edit

import account.UserStorage
import app.account.UserAccountFormData
import app.betting.model.PlayerDetails
import app.common.types.AccountRequest
import app.common.types.DateOfBirth
import app.common.types.SettingsEdit
import logging.Logger
import com.google.firebase.auth.FirebaseAuth
import app.App
import com.daldefen.android.ConfigurationRepository
import app.errors.EditAccountErrorType
import app.errors.EditAccountException
import io.reactivex.Single
import io.reactivex.functions.Function
import location.PostalAddress
import java.util.Locale

class EditAccountInteractor {

    /**
     * Returns the entry equal to the device locale's ISO 639-2 three-letter code, or else
     * English's code. For example, a German device gives "deu", and if "deu" is not in the list
     * the result is "eng", even when "eng" is not in the list either.
     */
    private fun matchLanguage(languages: List<String>): String {
        val locale = Locale.getDefault()
        return languages.find {
            it == locale.isO3Language
        } ?: Locale.ENGLISH.isO3Language
    }

    /**
     * Each call asks the repository for a fresh Single, so every form property read refetches the
     * lists.
     */
    private fun getUserAccountFormData(): Single<UserAccountFormData> {
        return App.userRepository.fetchAccountInfo()
    }

    /**
     * Sign-up goes through the user manager's login-with-account call, and the result is the
     * PlayerDetails it emits.
     */
    fun registerAccount(account: AccountRequest): Single<PlayerDetails> {
        return App.userManager.loginWithAccount(account)
    }

    /**
     * Each read rebuilds the sign-up data from the current Firebase user. A missing user or email
     * comes back as a Single.error rather than a thrown exception, so subscribers receive it in
     * their error path.
     */
    val signUpFormData: Single<EditAccountViewData>
        get() {
            val firebaseAuth = FirebaseAuth.getInstance()
            val user = firebaseAuth.currentUser
            val email = user?.email
            return if (null != user && null != email) {
                var firstName = ""
                var lastName = ""
                val displayName = user.displayName
                if (null != displayName) {
                    // Splits on runs of whitespace, so "Ana Maria Lopez" gives first name "Ana"
                    // and last name "Maria Lopez", and a single word gives an empty last name.
                    val names =
                        displayName.split("\\s+".toRegex())
                            .toMutableList()
                    if (names.size > 0) {
                        firstName = names[0]
                        names.removeAt(0)
                        lastName = names.joinToString(" ")
                    }
                }

                Logger.info("Sign up with user: $firstName $lastName")

                // Uses the name of the odds format whose id matches the configured default. It
                // falls back to "Decimal" when there are no formats, no default, or no format with
                // that id.
                val defaultOddsFormatId = if (ConfigurationRepository.oddsFormatsSubject.value.isNotEmpty() && ConfigurationRepository.defaultOddsSubject.value.isPresent()) {
                    val oddsFormatDto = ConfigurationRepository.oddsFormatsSubject.value.find {
                        it.id == ConfigurationRepository.defaultOddsSubject.value.get().odds_format
                    }
                    oddsFormatDto?.name ?: "Decimal"
                } else {
                    "Decimal"
                }

                // The address and reference code are snapshots taken at read time. The address may
                // be null, and a null reference code is passed on as "".
                val subject = App.addressSubject.value
                val referenceCode = UserStorage(App.appContext).getReferenceCode()

                // Passing a null player selects the mapper's sign-up branch.
                getUserAccountFormData().map(
                    AccountFormMapper(
                        null,
                        email,
                        firstName,
                        lastName,
                        subject,
                        referenceCode ?: "",
                        defaultOddsFormatId
                    )
                )

            } else if (null != user) {
                Single.error(EditAccountException(EditAccountErrorType.MISSING_EMAIL))
            } else {
                Single.error(EditAccountException(EditAccountErrorType.MISSING_FIREBASE_USER))
            }
        }

    /**
     * Unlike the sign-up property, this throws IllegalStateException when the property is read
     * with no logged-in user, before any Single exists.
     */
    val editFormData: Single<EditAccountViewData>
        get() {
            val account = App.userManager.currentUser
                ?: throw IllegalStateException("Can't edit when not logged in")
            // A non-null player selects the mapper's edit branch.
            return getUserAccountFormData().map(AccountFormMapper(account))
        }

    /**
     * Sends the request built by toAccountRequest to the user manager and emits the updated
     * PlayerDetails.
     */
    fun updateAccount(account: AccountRequest): Single<PlayerDetails> {
        return App.userManager.updateAccount(account)
    }

    /**
     * Each list value is read through its selected index. Only states uses getOrNull, so a state
     * index out of range gives a null addressLine2, while an index of -1 or past the end in the
     * other lists throws IndexOutOfBoundsException. The month is stored zero-based in the view
     * data and is shifted back here: a birth month of 3 becomes 2 in the mapper and 3 again in the
     * request. Settings the form does not edit, such as limits and notification flags, are copied
     * from the current player so an update keeps them.
     */
    fun toAccountRequest(viewData: EditAccountViewData): AccountRequest {
        val player = App.userManager.currentUser
            ?: throw IllegalStateException("Can't edit when not logged in")
        return AccountRequest(
            email =  viewData.email,
            title = viewData.titles[viewData.titlesSelectedIndex],
            firstName = viewData.firstName,
            lastName = viewData.lastName,
            ssn = viewData.ssn,
            mobileNumber = viewData.mobileNumber,
            birthDate =  DateOfBirth(
                viewData.year,
                viewData.month + 1,
                viewData.day
            ),
            addressStreet = viewData.street,
            addressZipCode = viewData.zipCode,
            addressCity = viewData.city,
            addressLine2 = viewData.states.getOrNull(viewData.stateSelectedIndex),
            addressCountry = viewData.addressCountries[viewData.addressCountriesSelectedIndex],
            accountId = viewData.countryCodes[viewData.countryCodesSelectedIndex].telephoneCode,
            gender = viewData.genders[viewData.gendersSelectedIndex],
            nationality = viewData.nationalityCountries[viewData.nationalityCountriesSelectedIndex],
            referralCode = viewData.referenceCode,
            termsAccepted =player.termsAccepted,
            verified = player.newsletter,
            settings = SettingsEdit(
                currency = viewData.currencies[viewData.currenciesSelectedIndex],
                language = viewData.language,
                oddsFormat = player.settings.oddsFormat,
                defaultBetAmount = player.settings.defaultBetAmount,
                notifyFavoriteMatch = player.settings.notifyFavoriteMatch,
                notifyFavorites  = player.settings.notifyFavorites,
                notifyGlobal = player.settings.notifyGlobal,
                logEnabled = player.settings.logEnabled,
                notifyBetMatch = player.settings.notifyBetMatch,
                tacAccepted = player.settings.tacAccepted,
                notifyBetOutcome = player.settings.notifyBetOutcome,
                notifyBonus = player.settings.notifyBonus,
                limitAmount = player.settings.limitAmount,
                limitPeriod = player.settings.limitPeriod,
                limitDate = player.settings.limitDate,
                weeklyLimit = player.settings.weeklyLimit,
                monthlyLimit = player.settings.monthlyLimit ,
                dailyLimit = player.settings.dailyLimit
            )
        )
    }


    /**
     * Serves as the RxJava map function for both form properties. The constructor used sets which
     * fields are filled, and the player field alone decides the branch in apply.
     */
    inner class AccountFormMapper : Function<UserAccountFormData, EditAccountViewData> {
        private var player: PlayerDetails? = null // if null, sign up
        private var email: String? = null
        private var firstName: String? = null
        private var lastName: String? = null
        private var postalAddress: PostalAddress? = null
        private var referenceCode: String? = null
        /**
         * Odds format name chosen in signUpFormData; only the sign-up branch uses it.
         */
        private var oddsFormat: String? = null

        // edit
        constructor(playerAccount: PlayerDetails?) {
            player = playerAccount
        }



        // sign up
        constructor(
            playerAccount: PlayerDetails?,
            email: String,
            firstName: String,
            lastName: String,
            postalAddress: PostalAddress?,
            referenceCode: String,
            oddsFormat:String,

        ) {

            this.player = playerAccount
            this.email = email
            this.firstName = firstName
            this.lastName = lastName
            this.postalAddress = postalAddress
            this.referenceCode = referenceCode
            this.oddsFormat=oddsFormat
        }

        override fun apply(it: UserAccountFormData): EditAccountViewData {
            val account = player
            // Edit branch: the view is filled from the stored account. The state list holds the
            // configured entries whose parent is the id of the account's address country.
            if (account != null) {
                // states of the player's address country
                val states = ConfigurationRepository.currentSettings.filter { state ->
                    state.parent == account.addressCountry.id
                }.map { state -> state.name }

                // The minimum age comes from the app's current address, not the account's address.
                // It is the minimumAge of the available country with the same ISO code, or null
                // when there is no address or no match.
                val currentAddress = App.addressSubject.value
                val minimumAge: Int? = currentAddress?.let { address ->
                    it.availableCountries.firstOrNull { country ->
                        country.iso == address.isoCountry
                    }?.minimumAge
                }

                // A value that is not found in its list falls back to index 0 for the address
                // country, country code and state, but keeps -1 for title, gender, nationality and
                // currency. The country code is matched by comparing telephoneCode with
                // account.userId. The month is made zero-based, so March (3) is stored as 2.
                return EditAccountViewData(
                    email = account.email,
                    titles = it.titles,
                    titlesSelectedIndex = it.titles.indexOf(account.title),
                    genders = it.genders,
                    gendersSelectedIndex = it.genders.indexOf(account.gender),
                    firstName = account.firstName,
                    lastName = account.lastName,
                    street = account.addressStreet,
                    city = account.addressCity,
                    zipCode = account.addressZipCode,
                    addressCountries = it.addressCountries,
                    addressCountriesSelectedIndex = it.addressCountries.indexOf(account.addressCountry.name).takeIf { index ->
                        index != -1
                    } ?: 0,
                    ssn = account.ssn,
                    availableCountries = it.availableCountries,
                    month = account.birthDate.month - 1,
                    year = account.birthDate.year,
                    day = account.birthDate.day,
                    countryCodes = it.countryCodes,
                    countryCodesSelectedIndex = it.countryCodes.indexOfFirst { pr ->
                        pr.telephoneCode == account.userId
                    }.takeIf { index -> index != -1 } ?: 0,
                    mobileNumber = account.mobileNumber,
                    nationalityCountries = it.nationalityCountries,
                    nationalityCountriesSelectedIndex = it.nationalityCountries.indexOf(account.nationality),
                    currencies = it.currencies,
                    currenciesSelectedIndex = it.currencies.indexOf(account.settings.currency),
                    language = account.settings.language,
                    oddsFormat = account.settings.oddsFormat,
                    states = states,
                    stateSelectedIndex = states.indexOf(account.addressState).takeIf { index ->
                        index != -1
                    } ?: 0,
                    referenceCode = account.referenceCode,
                    minimumAge = minimumAge,
                    termsAccepted = account.termsAccepted
                )
            }

            // Sign-up branch: every index starts at 0 and states start empty. They change only
            // when the current address's ISO code matches an available country.
            val address = postalAddress
            val states = ArrayList<String>()
            var minimumAge: Int? = null
            var addressCountryIndex = 0
            var currenciesSelectedIndex = 0
            var countryIndex = 0
            var nationalityIndex = 0
            if (address != null) {
                val country = it.availableCountries.firstOrNull { country -> country.iso == address.isoCountry }
                if (country != null) {
                    addressCountryIndex = it.addressCountries.indexOf(country.name).takeIf { index ->
                        index != -1
                    } ?: 0
                    states.addAll(ConfigurationRepository.currentSettings.filter { state ->
                        state.parent == country.id
                    }.map { state -> state.name })
                    // The currency code is that of the market whose id equals the country's
                    // currencyCodeId. If there is no such market, the code is null, indexOf finds
                    // nothing and the index stays 0.
                    val currencyCode = ConfigurationRepository.marketsSubject.value.firstOrNull { c ->
                        c.id == country.currencyCodeId
                    }?.code
                    currenciesSelectedIndex = it.currencies.indexOf(currencyCode).takeIf { index ->
                        index != -1
                    } ?: 0
                    // Country code and nationality are picked by the first entry whose name equals
                    // the country's name. With no match, firstOrNull gives null, indexOf returns
                    // -1 and the index becomes 0.
                    countryIndex = it.countryCodes.indexOf(it.countryCodes.firstOrNull { pr ->
                        pr.name == country.name
                    }).takeIf { index -> index != -1 } ?: 0
                    nationalityIndex = it.nationalityCountries.indexOf(it.nationalityCountries.firstOrNull { n ->
                        n == country.name
                    }).takeIf { index -> index != -1 } ?: 0
                    minimumAge = country.minimumAge
                }
            }

            // Fields the user has not entered yet are empty strings. The birth date uses -1 for
            // day, month and year, and termsAccepted starts false. Title and gender indexes come
            // as supplied by the form data, and the language is matched to the device locale.
            return EditAccountViewData(
                email = email ?: "",
                titles = it.titles,
                titlesSelectedIndex = it.titlesSelectedIndex,
                genders = it.genders,
                gendersSelectedIndex = it.gendersSelectedIndex,
                firstName = firstName ?: "",
                lastName = lastName ?: "",
                street = address?.street ?: "",
                city = address?.city ?: "",
                zipCode = address?.postalCode ?: "",
                addressCountries = it.addressCountries,
                addressCountriesSelectedIndex = addressCountryIndex,
                ssn = "",
                availableCountries = it.availableCountries,
                month = -1,
                year = -1,
                day = -1,
                countryCodes = it.countryCodes,
                countryCodesSelectedIndex = countryIndex,
                mobileNumber = "",
                nationalityCountries = it.nationalityCountries,
                nationalityCountriesSelectedIndex = nationalityIndex,
                currencies = it.currencies,
                currenciesSelectedIndex = currenciesSelectedIndex,
                language = matchLanguage(it.availableLanguages),
                oddsFormat = oddsFormat ?: "",
                states = states,
                stateSelectedIndex = states.indexOf(address?.stateName).takeIf { index ->
                    index > -1
                } ?: 0,
                referenceCode = referenceCode ?: "",
                minimumAge = minimumAge,
                termsAccepted = false
            )

        }
    }

}
