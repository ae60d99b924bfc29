package app.mvp

/** The edit-account and sign-up form's presenter: the form's fields as the user fills them in. */
interface TournamentListView : MvpPresenter<ContentView2> {

    fun onSaveClicked()

    fun onContinueClicked()

    fun setFirstName(firstName: String)

    fun setLastName(lastName: String)

    fun setStreet(street: String)

    fun setCity(city: String)

    fun setZipCode(zipCode: String)

    /** The address country. */
    fun onStateChanged(newState: Int)

    /** The state. */
    fun setDayOfMonth(day: Int)

    /** The nationality. */
    fun setSelectedLanguageIndex(index: Int)

    /** The title. */
    fun setSelectedCountryIndex(index: Int)

    /** The phone country code. */
    fun setSelectedAddressIndex(index: Int)

    /** The gender. */
    fun setSelectedTypeIndex(index: Int)

    /** The currency. */
    fun setSelectedStateIndex(index: Int)

    fun setBirthDate(month: Int, day: Int, year: Int)

    /** The minimum age of the chosen country. */
    fun getSelectedStateId(): Int?

    fun setTermsAccepted(accepted: Boolean)

    fun setPhoneNumber(number: String)

    /** The reference code. */
    fun setStateCode(code: String)

    fun setSsn(ssn: String)
}
