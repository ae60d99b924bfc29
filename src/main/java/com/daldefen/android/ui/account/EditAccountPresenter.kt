/*
 * Runs an account form for sign-up or account update, keeping the user's edits in one mutable
 * form-state object and pushing it to a content view. The state is loaded once on the first
 * resume, and the view's setters then write single fields back into it. Changing the address
 * country cascades into the state list, the SSN row and the terms link. Submitting validates every
 * field, then sends a registration or update request, with a saving flag blocking repeat submits
 * until the request succeeds or fails.
 */
package com.daldefen.android.ui.account

import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import app.App
import app.common.types.AccountRequest
import app.common.types.DateOfBirth
import app.common.types.SettingsEdit
import app.mvp.ContentView2
import app.mvp.TournamentListView
import app.util2.PhoneFormatter
import app.util2.PhoneNumbers
import app.util2.SsnValidator
import app.util2.TermsUrlProvider
import account.edit.EditAccountInteractor
import account.edit.EditAccountViewData
import location.LocationPrefs
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.joda.time.LocalDate
import java.util.regex.Pattern

/**
 * The action value picks both which form data is loaded on resume and which request submitting
 * sends, so one presenter serves both screens.
 */
class EditAccountPresenter(
    private val model: EditAccountInteractor,
    private val action: AccountScreen
) : BasePresenter<ContentView2>(), TournamentListView {

    // Greek letters are rejected in name and address fields
    private val allowedCharsPattern = "[Α-ω]"

    /**
     * Null until the first load completes; every setter uses a safe call, so input arriving before
     * then is dropped rather than stored.
     */
    private var formState: EditAccountViewData? = null
    private var loadDisposable: Disposable? = null
    private var saveDisposable: Disposable? = null
    /**
     * Set just before a request is sent and cleared in both its success and error handlers; while
     * set, submitForm sends nothing.
     */
    private var isSaving = false

    /**
     * Save and continue share one path, so both go through the same validation and the same saving
     * guard.
     */
    override fun onSaveClicked() {
        submitForm()
    }

    override fun setFirstName(firstName: String) {
        formState?.firstName = firstName
    }

    override fun setLastName(lastName: String) {
        formState?.lastName = lastName
    }

    override fun onContinueClicked() {
        submitForm()
    }

    override fun setZipCode(zipCode: String) {
        formState?.zipCode = zipCode
    }

    override fun setDayOfMonth(day: Int) {
        formState?.stateSelectedIndex = day
    }

    override fun setSelectedLanguageIndex(index: Int) {
        formState?.nationalityCountriesSelectedIndex = index
    }

    override fun setSelectedCountryIndex(index: Int) {
        formState?.titlesSelectedIndex = index
    }

    /**
     * Only a real change of index rewrites the field and redraws the phone row, so reselecting the
     * current entry causes no redraw.
     */
    override fun setSelectedAddressIndex(index: Int) {
        if (index != formState?.countryCodesSelectedIndex) {
            formState?.countryCodesSelectedIndex = index
            refreshAddressSelection()
        }
    }

    override fun setBirthDate(month: Int, day: Int, year: Int) {
        formState?.month = month
        formState?.day = day
        formState?.year = year
    }

    override fun setSelectedTypeIndex(index: Int) {
        formState?.gendersSelectedIndex = index
    }

    override fun getSelectedStateId(): Int? {
        return formState?.minimumAge
    }

    override fun setStreet(street: String) {
        formState?.street = street
    }

    override fun setCity(city: String) {
        formState?.city = city
    }

    /**
     * Resetting the state index to -1 drops a state chosen under the old country; if the new
     * country has states, validation then fails until one is picked.
     */
    override fun onStateChanged(newState: Int) {
        if (newState != formState?.addressCountriesSelectedIndex) {
            formState?.addressCountriesSelectedIndex = newState
            formState?.stateSelectedIndex = -1
            refreshDropdowns()
            loadStateOptions()
            refreshSsnVisibility()
            showLinkSummary(false)
        }
    }

    override fun setTermsAccepted(accepted: Boolean) {
        formState?.termsAccepted = accepted
    }

    override fun setPhoneNumber(number: String) {
        formState?.mobileNumber = number
    }

    override fun setStateCode(code: String) {
        formState?.referenceCode = code
    }

    /**
     * For countries the validator flags as special, a birth date parsed from the SSN overwrites
     * the date fields; subtracting one converts the parsed month to the zero-based month the form
     * stores.
     */
    override fun setSsn(ssn: String) {
        formState?.ssn = ssn
        if (SsnValidator.isSpecialCode(formState?.getSelectedCountryAge())) {
            SsnValidator.parseBirthDate(ssn)?.let { date ->
                setBirthDate(date.monthOfYear - 1, date.dayOfMonth, date.year)
            }
        }
    }

    override fun setSelectedStateIndex(index: Int) {
        formState?.currenciesSelectedIndex = index
    }

    /**
     * Branches on the same special-code check used by setSsn and isValidSsn, so the date row and
     * the SSN rules follow the selected country together.
     */
    private fun refreshSsnVisibility() {
        formState?.let { data ->
            if (SsnValidator.isSpecialCode(data.getSelectedCountryAge())) {
                view?.showError()
            } else {
                view?.setProgress(data.month, data.day, data.year)
            }
        }
    }

    /**
     * An index outside the country code list, such as -1 before any choice, leaves the phone row
     * as it is instead of failing on the list lookup.
     */
    private fun refreshAddressSelection() {
        formState?.let { data ->
            if (data.countryCodesSelectedIndex < 0
                || data.countryCodesSelectedIndex >= data.countryCodes.size
            ) return

            // The label is built from the country name; a null name is formatted as an empty
            // string.
            val phoneCode = data.countryCodes[data.countryCodesSelectedIndex]
                .let { PhoneFormatter.formatLabel(data.getCountryName() ?: "") }

            val countryEntry = data.getCountryName()

            view?.showEntries(
                data.countryCodes,
                data.countryCodesSelectedIndex,
                data.mobileNumber,
                countryEntry,
                phoneCode
            )
        }
    }

    private fun refreshDropdowns() {
        formState?.let { data ->
            view?.showDialog(data.ssn, data.getSelectedCountryDetails())
        }
    }

    /**
     * The selected index is read before the list is replaced; after onStateChanged it is -1, so
     * the new list is shown with nothing selected.
     */
    private fun loadStateOptions() {
        formState?.let { data ->
            val currentState = data.stateSelectedIndex
            val pendingCode = data.getSelectedCountryAge()

            val allConfigs = ConfigurationRepository.currentSettings
            // Keeps only the settings whose parent equals the selected country's value, so a
            // country with no children yields an empty list and the view's list is refreshed
            // instead.
            val filtered = allConfigs.filter { it.parent == pendingCode }

            data.states = filtered.map { it.name }

            if (filtered.isNotEmpty()) {
                view?.showCategories(data.states, currentState)
            } else {
                view?.refreshList()
            }
        }
    }

    /**
     * The terms URL follows the currently selected address country, so it is rebuilt every time
     * that country changes.
     */
    private fun showLinkSummary(checked: Boolean) {
        formState?.let { data ->
            val url = TermsUrlProvider.getTermsUrl(
                data.addressCountries[data.addressCountriesSelectedIndex]
            )
            view?.setChecked(checked, url)
        }
    }

    /**
     * Replays the whole form into the view, which lets a resumed screen show edits made before it
     * was paused without loading again.
     */
    private fun bindFormToView() {
        formState?.let { data ->
            view?.showPicks(data.titles, data.titlesSelectedIndex)
            view?.showOptions(data.genders, data.gendersSelectedIndex)
            view?.showMessage(data.firstName)
            view?.showSubtitle(data.lastName)
            view?.showNote(data.email)

            view?.showDetails(
                data.street,
                data.city,
                data.addressCountries,
                data.addressCountriesSelectedIndex,
                data.zipCode
            )

            if (data.states.isNotEmpty()) {
                view?.showCategories(data.states, data.stateSelectedIndex)
            } else {
                view?.refreshList()
            }

            refreshSsnVisibility()
            refreshAddressSelection()

            view?.showSuggestions(
                data.nationalityCountries,
                data.nationalityCountriesSelectedIndex
            )
            view?.showHistory(data.currencies, data.currenciesSelectedIndex)
            view?.setFavorite(data.referenceCode, data.referenceCode.isBlank())
            view?.setChecked(false, "www.apple.com")
            // Runs after the fixed setChecked call just above, so the view ends up with the
            // country's terms URL and the stored acceptance flag.
            showLinkSummary(data.termsAccepted)
            refreshDropdowns()
            view?.showRetry()
        }

        // If a request is still in flight when the screen comes back, the loading state is shown
        // again.
        if (isSaving) {
            view?.hideLoading()
        }
    }

    /**
     * Builds a real date to test the fields; Joda-Time throws for impossible dates, so month 1,
     * day 30 becomes February 30 and is rejected.
     */
    private fun isValidBirthDate(data: EditAccountViewData): Boolean {
        return try {
            LocalDate(data.year, data.month + 1, data.day)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Every check runs even after one fails, so all field errors show at once, and a single
     * summary snackbar follows if any check failed.
     */
    private fun validateForm(data: EditAccountViewData): Boolean {
        var valid = true

        val minimumLength = 2
        val maximumLength = 50
        val minimumAddressLength = 1

        // Names must be 2 to 50 characters: "Al" passes, while "A" or a blank value shows the
        // min-max message instead of the character check.
        if (!data.firstName.isBlank()
            && data.firstName.length in minimumLength..maximumLength
        ) {
            if (!hasOnlyAllowedChars(data.firstName)) {
                view?.showSummary(App.context().getString(R.string.edit_account_invalid_characters))
                valid = false
            }
        } else {
            view?.showSummary(
                App.context().getString(
                    R.string.edit_account_invalid_minimum_maximum,
                    minimumLength,
                    maximumLength
                )
            )
            valid = false
        }

        if (!data.lastName.isBlank()
            && data.lastName.length in minimumLength..maximumLength
        ) {
            if (!hasOnlyAllowedChars(data.lastName)) {
                view?.showTag(App.context().getString(R.string.edit_account_invalid_characters))
                valid = false
            }
        } else {
            view?.showTag(
                App.context().getString(
                    R.string.edit_account_invalid_minimum_maximum,
                    minimumLength,
                    maximumLength
                )
            )
            valid = false
        }

        // Street and city allow a single character but share the 50 character cap with the names.
        if (!data.street.isBlank()
            && data.street.length in minimumAddressLength..maximumLength
        ) {
            if (!hasOnlyAllowedChars(data.street)) {
                view?.openUrl(App.context().getString(R.string.edit_account_invalid_characters))
                valid = false
            }
        } else {
            view?.openUrl(
                App.context().getString(
                    R.string.edit_account_invalid_minimum_maximum,
                    minimumAddressLength,
                    maximumLength
                )
            )
            valid = false
        }

        if (!data.city.isBlank()
            && data.city.length in minimumAddressLength..maximumLength
        ) {
            if (!hasOnlyAllowedChars(data.city)) {
                view?.showWarning2(App.context().getString(R.string.edit_account_invalid_characters))
                valid = false
            }
        } else {
            view?.showWarning2(
                App.context().getString(
                    R.string.edit_account_invalid_minimum_maximum,
                    minimumAddressLength,
                    maximumLength
                )
            )
            valid = false
        }

        // A state is required only when the selected country has a state list; -1 is the
        // unselected marker set by onStateChanged.
        if (data.states.isNotEmpty() && data.stateSelectedIndex == -1) {
            view?.showInfo2(App.context().getString(R.string.edit_account_invalid_state))
            valid = false
        }

        val minimumZip = 5
        // Only a lower bound of five characters is checked here, so "1234" fails and longer codes
        // of any content pass.
        if (data.zipCode.isBlank() || data.zipCode.length < minimumZip) {
            view?.showPrompt(
                App.context().getString(R.string.edit_account_invalid_minimum, minimumZip)
            )
            valid = false
        }

        if (!isValidBirthDate(data)) {
            view?.showImage(App.context().getString(R.string.edit_account_invalid_date_of_birth))
            valid = false
        }

        if (!isValidSsn(data)) {
            view?.showSearchQuery(App.context().getString(R.string.edit_account_invalid_ssn))
            valid = false
        }

        if (!isValidPhone(data)) {
            view?.showNotice(App.context().getString(R.string.edit_account_invalid_mobile_number))
            valid = false
        }

        // The limit shown in the message and the limit in isWithinMaxLength are separate
        // constants, so both must change together.
        val maximumStateCode = 10
        if (!isWithinMaxLength(data)) {
            view?.showTitle(
                App.context().getString(R.string.edit_account_invalid_maximum, maximumStateCode)
            )
            valid = false
        }

        if (!data.termsAccepted) {
            view?.showBadge(App.context().getString(R.string.edit_account_invalid_terms))
            valid = false
        }

        if (!valid) {
            view?.showSnackbar(App.context().getString(R.string.correct_error_try_again))
        }
        return valid
    }

    /**
     * With a country pattern, the normalized number only needs to contain a match, since find() is
     * used. Without one, the raw input's length decides: "5551234" has 7 characters and passes,
     * and a 12 character number fails.
     */
    private fun isValidPhone(data: EditAccountViewData): Boolean {
        val countryCodePattern = data.getCountryDialCode()
        return if (countryCodePattern != null) {
            Pattern.compile(countryCodePattern)
                .matcher(PhoneNumbers.normalizePhoneNumber(data.mobileNumber))
                .find()
        } else if (!data.mobileNumber.isBlank()) {
            val phoneLength = data.mobileNumber.length
            phoneLength in 7..11
        } else {
            false
        }
    }

    private fun isWithinMaxLength(data: EditAccountViewData): Boolean {
        val maxCode = 10
        return data.referenceCode.length <= maxCode
    }

    /**
     * With no country details the SSN is not checked at all; for special-code countries it must
     * also pass the adult check before the country regex is tried.
     */
    private fun isValidSsn(data: EditAccountViewData): Boolean {
        val country = data.getSelectedCountryDetails() ?: return true
        if (SsnValidator.isSpecialCode(data.getSelectedCountryAge())
            && !SsnValidator.isAdult(data.ssn)
        ) {
            return false
        }
        return Pattern.compile(country.regex).matcher(data.ssn).find()
    }

    /**
     * Returns false as soon as any character of the input falls in the pattern's range; the
     * pattern is compiled again on each call.
     */
    private fun hasOnlyAllowedChars(input: String): Boolean {
        val disallowed = Pattern.compile(allowedCharsPattern)
        val matcher = disallowed.matcher(input)
        return !matcher.find()
    }

    /**
     * With no current user it returns without changing the view. Otherwise the placeholder is
     * shown only when a stored country code is present, valid, and the account's address country
     * matches.
     */
    private fun checkAccountEligibility() {
        val account = App.userManager.currentUser ?: return
        val countryCode = LocationPrefs.latestCountryCode
        var eligible = false

        if (!countryCode.isNullOrEmpty()
            && PhoneFormatter.isValidCode(countryCode)
            && PhoneFormatter.isMatchingCountry(account.addressCountry.name)
        ) {
            eligible = true
        }

        if (eligible) {
            view?.showPlaceholder()
        } else {
            view?.showContent()
        }
    }

    /**
     * Validation runs before the saving check, so pressing save during a request still redraws the
     * field errors.
     */
    private fun submitForm() {
        val data = formState ?: return
        if (!validateForm(data)) return
        if (isSaving) return

        isSaving = true
        view?.hideLoading()

        when (action) {
            AccountScreen.SIGN_UP -> {
                // These lookups use the stored indexes directly, so each selected index must be
                // within its list. The state lookup is the exception, since getOrNull turns -1
                // into a null address line.
                val title = data.titles[data.titlesSelectedIndex]
                val email = data.email
                // The stored month is zero-based, so one is added: month 0 becomes January.
                val birthDate = DateOfBirth(data.year, data.month + 1, data.day)
                val state = data.states.getOrNull(data.stateSelectedIndex)
                val notifications = SettingsEdit(
                    currency = data.currencies[data.currenciesSelectedIndex],
                    language = data.language,
                    oddsFormat = data.oddsFormat,
                    defaultBetAmount = null,
                    logEnabled = true,
                    tacAccepted = data.termsAccepted,
                    notifyGlobal = true,
                    notifyFavorites = true,
                    notifyFavoriteMatch = true,
                    notifyBetMatch = true,
                    notifyBetOutcome = true,
                    notifyBonus = true,
                    limitAmount = "",
                    limitPeriod = "week",
                    limitDate = ""
                )
                val request = AccountRequest(
                    title = title,
                    firstName = data.firstName,
                    lastName = data.lastName,
                    ssn = data.ssn,
                    email = email,
                    birthDate = birthDate,
                    addressStreet = data.street,
                    addressZipCode = data.zipCode,
                    addressCity = data.city,
                    addressCountry = data.addressCountries[data.addressCountriesSelectedIndex],
                    addressLine2 = state,
                    accountId = data.countryCodes[data.countryCodesSelectedIndex].telephoneCode,
                    mobileNumber = data.mobileNumber,
                    gender = data.genders[data.gendersSelectedIndex],
                    nationality = data.nationalityCountries[data.nationalityCountriesSelectedIndex],
                    termsAccepted = true,
                    settings = notifications,
                    verified = false,
                    referralCode = data.referenceCode
                )

                saveDisposable = model.registerAccount(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The eligibility check runs only after a successful registration,
                            // deciding whether the placeholder or the content is shown next.
                            checkAccountEligibility()
                            isSaving = false
                        },
                        { error ->
                            Logger.logError(error)
                            isSaving = false
                            view?.showSnackbar(App.context().getString(R.string.correct_error_try_again))
                        }
                    )
            }

            AccountScreen.UPDATE -> {
                // The update path leaves building the request to the interactor instead of reading
                // indexes here.
                val request = model.toAccountRequest(data)
                saveDisposable = model.updateAccount(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            view?.clearList()
                            isSaving = false
                        },
                        { error ->
                            Logger.logError(error)
                            isSaving = false
                            view?.showSnackbar(App.context().getString(R.string.correct_error_try_again))
                        }
                    )
            }
        }
    }

    /**
     * Only the save subscription is cancelled here; the load subscription is cancelled in onPause.
     */
    override fun destroy() {
        saveDisposable?.dispose()
    }

    /**
     * Cancelling an unfinished load leaves the form state null, so the next resume starts the load
     * again. A running save is not touched here.
     */
    override fun onPause() {
        super.onPause()
        loadDisposable?.dispose()
    }

    /**
     * Data is fetched on the IO scheduler and delivered on the main thread, where the form state
     * is set and bound. An existing state is simply rebound.
     */
    override fun onResume() {
        super.onResume()
        val current = formState
        if (current != null) {
            bindFormToView()
        } else {
            resetView()
            when (action) {
                AccountScreen.UPDATE -> {
                    loadDisposable = model.editFormData
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            formState = result
                            bindFormToView()
                        }, LoadErrorLogger)
                }
                AccountScreen.SIGN_UP -> {
                    loadDisposable = model.signUpFormData
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            formState = result
                            bindFormToView()
                        }, LoadErrorLogger)
                }
            }
        }
    }

    /**
     * Load errors are only logged, so a failed load leaves the form state null until the next
     * resume tries again.
     */
    private object LoadErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.logError(t)
        }
    }

    private object FetchErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.logError(t)
        }
    }
}
