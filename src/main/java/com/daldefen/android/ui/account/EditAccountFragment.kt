/*
 * Runs a sign-up or account-update form as a passive view: the presenter built in createPresenter
 * pushes values, choice lists and per-field errors in through the overridden ContentView2
 * callbacks, and onViewCreated sends each edit or spinner pick straight back through a presenter
 * setter. Editing a field also clears that field's error and hides the shared warning text, so an
 * error lasts only until the user touches the field. The AccountScreen passed to newInstance picks
 * the title, the action button and whether the reference code and terms sections appear. The view
 * fields are bound in onViewCreated, so presenter callbacks that touch them depend on that having
 * run first.
 */
package com.daldefen.android.ui.account

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.App
import app.appName
import app.account.MobileCountry
import app.common.types.DateOfBirth
import app.common.types.SsnInputData
import app.mvp.BaseFragment
import app.mvp.ContentView2
import app.mvp.TournamentListView
import app.ui.helpers.setGone
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import app.util2.PhoneNumbers
import account.edit.EditAccountInteractor
import account.edit.PatternTextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.daldefen.android.R
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import org.joda.time.LocalDate

/**
 * The lateinit view fields are assigned in onViewCreated; reading one before then throws
 * UninitializedPropertyAccessException.
 */
class EditAccountFragment : BaseFragment<ContentView2, TournamentListView>(), ContentView2 {
    /**
     * Shows a full-screen, title-less dialog from the install prompt layout. The install button
     * hands off to openGeoComplyApp, and the OK button closes the dialog and leaves the screen
     * through clearList.
     */
    override fun showPlaceholder() {
        // With no attached context the dialog is null, so the later ?. calls skip adding content,
        // dismissing and showing, even though the view is still inflated.
        val dialog = context?.let { Dialog(it, android.R.style.Theme_Light_NoTitleBar) }
        val view = layoutInflater.inflate(R.layout.install_geoguard_dialog, null)
        dialog?.addContentView(
            view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        view.findViewById<Button>(R.id.install_button).setOnClickListener { openGeoComplyApp() }
        view.findViewById<Button>(R.id.ok_button)
            .setOnClickListener {
                dialog?.dismiss()
                clearList()
            }

        dialog?.show()
    }

    companion object {
        /**
         * newInstance stores the AccountScreen under this key. createPresenter, getTitle and
         * onViewCreated all read it back with a non-null cast, so a fragment created without these
         * arguments fails at those casts.
         */
        private const val EXTRA_EDIT_ACCOUNT_ACTION = "EXTRA_EDIT_ACCOUNT_ACTION"

        fun newInstance(editAccountAction: AccountScreen): EditAccountFragment {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_EDIT_ACCOUNT_ACTION, editAccountAction)
            val fragment = EditAccountFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    private lateinit var ssnLabel: TextView
    private lateinit var ssnInputLayout: TextInputLayout
    private lateinit var ssnEditText: EditText
    private lateinit var dobInputLayout: TextInputLayout
    private lateinit var dobEditText: EditText
    private var dobContainer: RelativeLayout? = null
    private var dateOfBirth: DateOfBirth? = null
    private lateinit var phoneCountryCodeSpinner: Spinner
    private lateinit var phoneInputLayout: TextInputLayout
    private lateinit var phoneEditText: EditText
    private lateinit var nationalitySpinner: Spinner
    private lateinit var currencySpinner: Spinner
    private lateinit var stateContainer: View
    private lateinit var stateSearchableSpinner: SearchableSpinner
    private lateinit var referenceCodeContainer: View
    private lateinit var referenceCodeInputLayout: TextInputLayout
    private lateinit var referenceCodeEditText: EditText
    private lateinit var termsContainer: View
    private lateinit var termsText: TextView
    private lateinit var termsCheckbox: CheckBox
    private lateinit var description: TextView
    private var warningMessage: TextView? = null

    private var phoneTextWatcher: PatternTextWatcher? = null

    /**
     * Gives the presenter the action from the arguments; the fragment's own action field is filled
     * separately, in getTitle and onViewCreated.
     */
    override fun createPresenter(): TournamentListView {
        val interactor = EditAccountInteractor()
        val action = arguments?.getSerializable(EXTRA_EDIT_ACCOUNT_ACTION) as AccountScreen
        return EditAccountPresenter(interactor, action)
    }

    /**
     * setFavorite and setChecked branch on this, so they rely on getTitle or onViewCreated having
     * assigned it first.
     */
    private lateinit var action: AccountScreen
    /**
     * Expects a DatePicker-style zero-based month, and -1 in any part means no date. Example:
     * month 0, dayOfMonth 15, year 1990 gives LocalDate(1990, 1, 15) for the text.
     * DateOfBirth(1990, 0, 15) keeps the zero-based month so showDatePicker can pass it straight
     * to DatePicker.init. With -1 the text and dateOfBirth stay as they were, but the date fields
     * are still made visible, which undoes showError.
     */
    override fun setProgress(month: Int, dayOfMonth: Int, year: Int) {
        if (month != -1 && dayOfMonth != -1 && year != -1) {
            dobEditText.setText(
                LocalDate(year, month + 1, dayOfMonth)
                    .toString(App.context().getString(R.string.match_time_short_format))
            )
            dateOfBirth = DateOfBirth(year, month, dayOfMonth)
        }
        dobInputLayout.setVisible()
        dobEditText.setVisible()
        dobContainer?.setVisible()
    }

    /**
     * Lists each MobileCountry by displayName in the country-code spinner and preselects
     * selectedIndex; none of this runs without an attached context.
     */
    override fun showEntries(countryCodes: List<MobileCountry>, selectedIndex: Int, mobileNumber: String, hintSuffix: String?, pattern: String?) {
        context?.let {
            val adapter = ArrayAdapter<String>(
                it,
                R.layout.spinner_item,
                countryCodes.map { countryCode -> countryCode.displayName }
            )
            phoneCountryCodeSpinner.adapter = adapter
            phoneCountryCodeSpinner.setSelection(selectedIndex)

            // At most one PatternTextWatcher stays attached: the old one is removed before a new
            // one is added, and a null or empty pattern removes it without a replacement.
            if (!pattern.isNullOrEmpty()) {
                phoneTextWatcher?.let { phoneEditText.removeTextChangedListener(it) }
                phoneTextWatcher = PatternTextWatcher(phoneEditText, pattern)
                phoneEditText.addTextChangedListener(phoneTextWatcher)
            } else if (phoneTextWatcher != null) {
                phoneEditText.removeTextChangedListener(phoneTextWatcher)
                phoneTextWatcher = null
            }

            // Example: hintSuffix "X" gives the edit_account_phone_label string followed by " -
            // X"; a null or empty suffix falls back to the edit_account_phone string.
            phoneInputLayout.hint = if (!hintSuffix.isNullOrEmpty()) {
                getString(R.string.edit_account_phone_label) + " - $hintSuffix"
            } else {
                getString(R.string.edit_account_phone)
            }
            // The text is set after the watcher swap, so both the new pattern watcher and the
            // watcher from onViewCreated see mobileNumber. The latter reports it back to the
            // presenter through setPhoneNumber.
            phoneEditText.setText(mobileNumber)
        }
    }

    /**
     * Setting the text fires the watcher added in onViewCreated, so the presenter gets the same
     * value back through setLastName; showMessage and the street, city and zip fields in
     * showDetails echo the same way.
     */
    override fun showSubtitle(lastName: String) {
        lastNameEditText.setText(lastName)
    }

    /**
     * Each errorText callback here sets a message on one input layout. The matching text watcher
     * turns isErrorEnabled off on the next edit, which removes the message.
     */
    override fun showNotice(errorText: String) {
        phoneInputLayout.error = errorText
    }

    override fun openUrl(errorText: String) {
        streetInputLayout.error = errorText
    }

    /**
     * setSelection reports the chosen position through the gender spinner's listener, which passes
     * it on to setSelectedTypeIndex.
     */
    override fun showOptions(genders: List<String>, selectedIndex: Int) {
        context?.let {
            val adapter = ArrayAdapter<String>(it, R.layout.spinner_item, genders)
            genderSpinner.adapter = adapter
            genderSpinner.setSelection(selectedIndex)
        }
    }

    /**
     * Street, city and zip are filled even without a context; only the country spinner needs one.
     * A pick in that spinner reaches the presenter through onStateChanged.
     */
    override fun showDetails(street: String, city: String, countries: List<String>, selectedIndex: Int, zipCode: String) {
        streetEditText.setText(street)
        cityEditText.setText(city)
        zipEditText.setText(zipCode)
        context?.let {
            val adapter = ArrayAdapter<String>(it, R.layout.spinner_item, countries)
            countrySpinner.adapter = adapter
            countrySpinner.setSelection(selectedIndex)
        }
    }

    /**
     * Stays visible until the user edits any text field, because every text watcher in
     * onViewCreated hides it.
     */
    override fun showSnackbar(warningMessage: String) {
        this.warningMessage?.text = warningMessage
        this.warningMessage?.setVisible()
    }

    /**
     * The content container is hidden by showProgress and shown again here.
     */
    override fun showRetry() {
        super.showRetry()
        contentContainer.setVisible()
    }

    /**
     * The state picker is a searchable spinner that this method reveals and refreshList hides. The
     * drop-down resource still takes effect after the adapter is assigned, because the adapter
     * uses it when it builds drop-down rows.
     */
    override fun showCategories(states: List<String>, selectedIndex: Int) {
        context?.let {
            val adapter = ArrayAdapter<String>(it, R.layout.spinner_item, states)
            stateSearchableSpinner.adapter = adapter
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            stateSearchableSpinner.setSelection(selectedIndex)
            stateContainer.setVisible()
            stateSearchableSpinner.setVisible()
        }
    }

    /**
     * With null ssnInputData the field takes plain text without suggestions, has an empty hint and
     * shows the optional label. Otherwise the keyboard type and hint come from the data and the
     * label is the plain one.
     */
    override fun showDialog(ssn: String, ssnInputData: SsnInputData?) {
        ssnEditText.setText(ssn)
        if (ssnInputData != null) {
            // A NUMERICAL keyboardType gets the number input class; every other keyboardType gets
            // text without suggestions.
            ssnEditText.inputType = if (ssnInputData.keyboardType == SsnInputData.KeyboardType.NUMERICAL) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            ssnInputLayout.hint = ssnInputData.hint
            ssnLabel.text = getString(R.string.edit_account_ssn)
        } else {
            ssnEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            ssnInputLayout.hint = ""
            ssnLabel.text = getString(R.string.edit_account_ssn_optional)
        }
    }

    override fun showMessage(firstName: String) {
        firstNameEditText.setText(firstName)
    }

    override fun showNote(email: String) {
        emailEditText.setText(email)
    }

    /**
     * Finishes the whole hosting activity, whereas clearList only navigates back.
     */
    override fun showContent() {
        activity?.finish()
    }

    /**
     * The reference code section appears only for SIGN_UP, and the field can be edited only when
     * enabled is true. Every other action hides the section with setGone, so it takes no space.
     */
    override fun setFavorite(code: String, enabled: Boolean) {
        context?.let {
            if (action == AccountScreen.SIGN_UP) {
                referenceCodeEditText.setText(code)
                referenceCodeContainer.setVisible()
                referenceCodeEditText.isEnabled = enabled
            } else {
                referenceCodeContainer.setGone()
            }
        }
    }

    /**
     * Only for SIGN_UP: the terms string is formatted with termsUrl and appName, parsed as
     * legacy-mode HTML, and given LinkMovementMethod so its links respond to taps.
     */
    override fun setChecked(checked: Boolean, termsUrl: String) {
        context?.let {
            if (action == AccountScreen.SIGN_UP) {
                // Setting isChecked fires the checkbox listener from onViewCreated, which forwards
                // the value to setTermsAccepted.
                termsCheckbox.isChecked = checked
                termsContainer.setVisible()
                termsText.text = HtmlCompat.fromHtml(getString(R.string.edit_account_terms_text, termsUrl, appName), HtmlCompat.FROM_HTML_MODE_LEGACY)
                termsText.movementMethod = LinkMovementMethod.getInstance()
            } else {
                termsContainer.setGone()
            }
        }
    }

    /**
     * stateInputLayout is looked up with the same id as stateContainer, so this error lands on the
     * view that showCategories shows and refreshList hides.
     */
    override fun showInfo2(errorText: String) {
        stateInputLayout.error = errorText
    }

    override fun showSearchQuery(errorText: String) {
        ssnInputLayout.error = errorText
    }

    override fun showTitle(errorText: String) {
        referenceCodeInputLayout.error = errorText
    }

    /**
     * The checkbox has no text watcher, so this error stays until the box is checked; unchecking
     * leaves it in place.
     */
    override fun showBadge(errorText: String) {
        termsCheckbox.error = errorText
    }

    override fun showHistory(currencies: List<String>, selectedIndex: Int) {
        context?.let {
            val adapter = ArrayAdapter<String>(it, R.layout.spinner_item, currencies)
            currencySpinner.adapter = adapter
            currencySpinner.setSelection(selectedIndex)
        }
    }

    override fun showSummary(errorText: String) {
        firstNameInputLayout.error = errorText
    }

    override fun showWarning2(errorText: String) {
        cityInputLayout.error = errorText
    }

    override fun showImage(errorText: String) {
        dobInputLayout.error = errorText
    }

    override fun showPrompt(errorText: String) {
        zipInputLayout.error = errorText
    }

    override fun showTag(errorText: String) {
        lastNameInputLayout.error = errorText
    }

    override fun refreshList() {
        stateContainer.setGone()
        stateSearchableSpinner.setGone()
    }

    override fun showPicks(titles: List<String>, selectedIndex: Int) {
        context?.let {
            val adapter = ArrayAdapter<String>(it, R.layout.spinner_item, titles)
            titleSpinner.adapter = adapter
            titleSpinner.setSelection(selectedIndex)
        }
    }

    override fun showSuggestions(countries: List<String>, selectedIndex: Int) {
        context?.let {
            val adapter = ArrayAdapter<String>(it, R.layout.spinner_item, countries)
            nationalitySpinner.adapter = adapter
            nationalitySpinner.setSelection(selectedIndex)
        }
    }

    override fun hideLoading() {
    }

    override fun showProgress() {
        super.showProgress()
        contentContainer.setInvisible()
    }

    /**
     * Hides all date-of-birth views; setProgress is the only method shown that makes them visible
     * again.
     */
    override fun showError() {
        dobEditText.setGone()
        dobInputLayout.setGone()
        dobContainer?.setGone()
    }

    /**
     * Reached from the OK button in showPlaceholder as well as from the presenter.
     */
    override fun clearList() {
        fragmentNavigation.goBack()
    }

    /**
     * Builds a new dialog on each tap of the date field and limits the latest selectable date.
     */
    private fun showDatePicker() {
        val inflater = layoutInflater
        val dateTimePicker = inflater.inflate(R.layout.spinner_date_picker_layout, null)
        val datePicker = dateTimePicker.findViewById<DatePicker>(R.id.datePicker)
        // The value is used as a number of years: with 18, the latest selectable day is today
        // minus 18 years. A null result leaves maxDate unset.
        presenter?.getSelectedStateId()?.let {
            datePicker.maxDate = LocalDate.now().minusYears(it).toDate().time
        }
        // Reopens on the last confirmed date; with no earlier pick the picker keeps its own
        // default date.
        dateOfBirth?.let {
            datePicker.init(it.year, it.month, it.day, null)
        }
        // Both buttons share this listener. Only BUTTON_POSITIVE acts, so Cancel just lets the
        // dialog close.
        val listener = DialogInterface.OnClickListener { di, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    val day = dateTimePicker.findViewById<DatePicker>(R.id.datePicker).dayOfMonth
                    val month = dateTimePicker.findViewById<DatePicker>(R.id.datePicker).month
                    val year = dateTimePicker.findViewById<DatePicker>(R.id.datePicker).year
                    // The presenter receives the date first, then setProgress updates the text and
                    // dateOfBirth; both take the month zero-based.
                    presenter?.setBirthDate(month, day, year)
                    setProgress(month, day, year)
                }
            }
        }
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.edit_account_date_of_birth))
            .setView(dateTimePicker)
            .setPositiveButton(getString(R.string.button_info_ok), listener)
            .setNegativeButton(getString(R.string.cancel_label), listener)
        builder.create().show()
    }

    /**
     * Opens the app named by packageName through its launch intent when the package manager
     * returns one.
     */
    private fun openGeoComplyApp() {
        val packageName = "com.geocomply.oobeeapp"
        val pm = activity?.packageManager
        var intent = if (activity != null && pm != null) pm.getLaunchIntentForPackage(packageName) else null
        // Not installed: open the store page instead
        if (intent == null) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
        }
        // The flag goes on whichever intent was chosen, the launch intent or the store intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.edit_account_fragment, container, false)

    /**
     * Also stores action as a side effect, so the field is set even if getTitle runs before
     * onViewCreated. Any AccountScreen other than SIGN_UP or UPDATE throws here.
     */
    override fun getTitle(): String {
        val action = arguments?.getSerializable(EXTRA_EDIT_ACCOUNT_ACTION) as AccountScreen
        this.action = action

        return when (action) {
            AccountScreen.SIGN_UP -> App.context().getString(R.string.edit_account_sign_up_daldefen, appName)
            AccountScreen.UPDATE -> App.context().getString(R.string.edit_account_update_account)
            else -> throw IllegalArgumentException("Not implemented")
        }
    }

    private lateinit var contentContainer: View
    private lateinit var titleSpinner: Spinner
    private lateinit var genderSpinner: Spinner
    private lateinit var firstNameInputLayout: TextInputLayout
    private lateinit var firstNameEditText: EditText
    private lateinit var lastNameInputLayout: TextInputLayout
    private lateinit var lastNameEditText: EditText
    private lateinit var emailEditText: EditText
    private lateinit var streetInputLayout: TextInputLayout
    private lateinit var streetEditText: EditText
    private lateinit var cityInputLayout: TextInputLayout
    private lateinit var cityEditText: EditText
    private lateinit var zipInputLayout: TextInputLayout
    private lateinit var zipEditText: EditText
    private lateinit var stateInputLayout: TextInputLayout
    private lateinit var countrySpinner: Spinner

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentContainer = view.findViewById(R.id.edit_account_content_container)
        titleSpinner = view.findViewById(R.id.edit_account_spinner_title)
        // Each spinner listener passes only the zero-based position, which indexes the list the
        // presenter supplied (showPicks for this spinner); here it goes to
        // setSelectedCountryIndex.
        titleSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                presenter?.setSelectedCountryIndex(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        genderSpinner = view.findViewById(R.id.edit_account_spinner_gender)
        genderSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                presenter?.setSelectedTypeIndex(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        firstNameInputLayout = view.findViewById(R.id.edit_account_input_layout_first_name)
        firstNameEditText = view.findViewById(R.id.edit_account_first_name)
        // Every text watcher below follows the same steps in afterTextChanged: turn off its
        // layout's error, hide the warning text, then forward the full current text to one
        // presenter setter.
        firstNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                firstNameInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
                presenter?.setFirstName(s.toString())
            }
        })
        lastNameInputLayout = view.findViewById(R.id.edit_account_input_layout_last_name)
        lastNameEditText = view.findViewById(R.id.edit_account_last_name)
        lastNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                lastNameInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
                presenter?.setLastName(s.toString())
            }
        })
        // The email field gets no watcher, so edits to it are never forwarded to the presenter.
        emailEditText = view.findViewById(R.id.edit_account_email)
        streetInputLayout = view.findViewById(R.id.edit_account_input_layout_street)
        streetEditText = view.findViewById(R.id.edit_account_street)
        streetEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                streetInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
                presenter?.setStreet(s.toString())
            }
        })

        cityInputLayout = view.findViewById(R.id.edit_account_input_layout_city)
        cityEditText = view.findViewById(R.id.edit_account_city)
        cityEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                cityInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
                presenter?.setCity(s.toString())
            }
        })
        // Returning true for every action consumes it, so the keyboard's default handling never
        // runs for this field. Only IME_ACTION_NEXT also calls hideProgress and clears focus.
        cityEditText.setOnEditorActionListener { v, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    hideProgress()
                    v.clearFocus()
                    true
                }
                else -> true
            }
        }

        zipInputLayout = view.findViewById(R.id.edit_account_input_layout_zip)
        zipEditText = view.findViewById(R.id.edit_account_zip)
        zipEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                zipInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
                presenter?.setZipCode(s.toString())
            }
        })

        countrySpinner = view.findViewById(R.id.edit_account_spinner_country)
        countrySpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // A country pick is forwarded to onStateChanged.
                presenter?.onStateChanged(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        val ssnContainer = view.findViewById<View>(R.id.edit_account_ssn_container)
        ssnLabel = view.findViewById(R.id.edit_account_ssn_label)
        ssnInputLayout = view.findViewById(R.id.edit_account_input_layout_ssn)
        ssnEditText = view.findViewById(R.id.edit_account_ssn)

        ssnEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                ssnInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
                presenter?.setSsn(s.toString())
            }
        })

        dobInputLayout = view.findViewById(R.id.edit_account_input_layout_dob)
        // Holds the layout's parent only when that parent is a RelativeLayout; otherwise it stays
        // null and setProgress and showError skip it.
        dobContainer = dobInputLayout.parent as? RelativeLayout

        dobEditText = view.findViewById(R.id.edit_account_dob)
        // This watcher forwards nothing: the date reaches the presenter only through setBirthDate
        // in showDatePicker.
        dobEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                dobInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
            }
        })
        // The date is only picked through the dialog, never typed
        dobEditText.inputType = InputType.TYPE_NULL
        dobEditText.setOnClickListener { showDatePicker() }

        phoneCountryCodeSpinner = view.findViewById(R.id.edit_account_spinner_country_code)
        phoneCountryCodeSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                presenter?.setSelectedAddressIndex(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }
        phoneInputLayout = view.findViewById(R.id.edit_account_input_layout_phone)
        phoneEditText = view.findViewById(R.id.edit_account_phone)
        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                phoneInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
                // The presenter receives the output of normalizePhoneNumber, while the field keeps
                // showing whatever text the pattern watcher leaves.
                val phone = PhoneNumbers.normalizePhoneNumber(s.toString())
                presenter?.setPhoneNumber(phone)
            }
        })

        nationalitySpinner = view.findViewById(R.id.edit_account_spinner_nationality)
        nationalitySpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // A nationality pick is forwarded to setSelectedLanguageIndex.
                presenter?.setSelectedLanguageIndex(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        currencySpinner = view.findViewById(R.id.edit_account_spinner_currency)
        currencySpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // A currency pick is forwarded to setSelectedStateIndex.
                presenter?.setSelectedStateIndex(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        stateContainer = view.findViewById(R.id.edit_account_state)
        stateInputLayout = view.findViewById(R.id.edit_account_state)
        stateSearchableSpinner = view.findViewById(R.id.edit_account_state_searchable_spinner)
        // This title is a string literal rather than a string resource.
        stateSearchableSpinner.setTitle("Select a state")
        stateSearchableSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // A state pick is forwarded to setDayOfMonth.
                presenter?.setDayOfMonth(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        referenceCodeContainer = view.findViewById(R.id.reference_code_container)
        referenceCodeInputLayout = view.findViewById(R.id.edit_account_layout_reference_code)
        referenceCodeEditText = view.findViewById(R.id.edit_account_reference_code)
        referenceCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                referenceCodeInputLayout.isErrorEnabled = false
                warningMessage?.setGone()
                // Reference code text is forwarded to setStateCode.
                presenter?.setStateCode(s.toString())
            }
        })

        termsContainer = view.findViewById(R.id.terms_container)
        termsText = view.findViewById(R.id.terms_text)
        termsCheckbox = view.findViewById(R.id.edit_account_terms_checkbox)
        termsCheckbox.text = getString(R.string.edit_account_terms_accept, appName)
        termsCheckbox.setOnCheckedChangeListener { _, isChecked ->
            presenter?.setTermsAccepted(isChecked)
            // The error is cleared only on checking; the accepted flag goes to the presenter
            // either way.
            if (isChecked) {
                termsCheckbox.error = null
            }
        }

        warningMessage = view.findViewById(R.id.warning_message)
        val actionView = view.findViewById<Button>(R.id.edit_account_button_action)

        // Reads the action again. An action other than SIGN_UP or UPDATE leaves the button's text
        // and click handling as the layout defines them.
        action = arguments?.getSerializable(EXTRA_EDIT_ACCOUNT_ACTION) as AccountScreen
        when (action) {
            AccountScreen.SIGN_UP -> {
                actionView.text = getString(R.string.edit_account_button_sign_up)
                // Sign-up submits through onContinueClicked, and an update saves through
                // onSaveClicked.
                actionView.setOnClickListener { presenter?.onContinueClicked() }
            }
            AccountScreen.UPDATE -> {
                actionView.setText(R.string.edit_account_button_done)
                actionView.setOnClickListener { presenter?.onSaveClicked() }
            }
            else -> {
            }
        }
        description = view.findViewById(R.id.edit_account_text)
        // The description string is formatted with appName, as are the title and the checkbox
        // label.
        description.text = getString(R.string.edit_account_description, appName)
    }
}
