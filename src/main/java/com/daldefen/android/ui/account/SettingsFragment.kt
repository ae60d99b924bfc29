/*
 * Shows the editable settings screen and forwards every user change to SettingsPresenter, which
 * keeps the values. The presenter fills the controls back in through the show and set methods once
 * the settings have loaded. The done button asks the presenter to save, and onSettingsSaved then
 * navigates up. The bet limitations entry opens BetLimitationsFragment. Switching display mode
 * also applies at once: the flag is stored on the application and the activity is recreated.
 * Because Android fires the check listeners and the text watcher for changes made in code too, the
 * presenter's own updates flow back into it through the same setters.
 */
package com.daldefen.android.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.daldefen.android.DaldefenApplication
import com.daldefen.android.R
import app.App
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import app.mvp.BaseFragment
import app.mvp.CouponView
import app.mvp.SettingsView
import account.edit.BetLimitationsFragment
import account.edit.SettingsInteractor

class SettingsFragment : BaseFragment<CouponView, SettingsView>(), CouponView {

    companion object {

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }

    }

    /**
     * All views are bound in onViewCreated; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentContainer: View
    private lateinit var languageSwitch: SwitchCompat
    private lateinit var defaultBetAmountEditText: EditText
    private lateinit var oddsFormatSpinner: Spinner
    private lateinit var displayModeSwitch: SwitchCompat

    private lateinit var notifyFavouriteSwitch: SwitchCompat
    private lateinit var notifyPlacedBetsSwitch: SwitchCompat
    private lateinit var notifyPersonalisedOffers: SwitchCompat

    private lateinit var betLimitationsTextView: View
    private lateinit var doneButton: Button

    override fun createPresenter(): SettingsView {
        return SettingsPresenter(SettingsInteractor())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentContainer = view.findViewById(R.id.settings_content_container)

        displayModeSwitch = view.findViewById(R.id.settings_dark_bright)
        displayModeSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // The presenter records the choice for saving, and updateAppDisplayMode applies it
                // right away.
                presenter?.setDarkMode(isChecked)
                updateAppDisplayMode(isChecked)
            }
        })

        languageSwitch = view.findViewById(R.id.settings_language_switch)
        languageSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                presenter?.setLanguage(isChecked)
            }
        })

        defaultBetAmountEditText = view.findViewById(R.id.settings_bet_amount)
        defaultBetAmountEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }

            // The presenter stores the whole text on every edit and checks it only on save. A null
            // editable becomes the text "null", which that check rejects.
            override fun afterTextChanged(editable: Editable?) {
                presenter?.setDefaultBetAmount(editable.toString())
            }
        })

        oddsFormatSpinner = view.findViewById(R.id.settings_odds_format_spinner)
        oddsFormatSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // setSelection in showOddsFormats also fires this callback, which writes the same
            // index back to the presenter.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                presenter?.setOddsFormat(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }
        }

        notifyFavouriteSwitch = view.findViewById(R.id.settings_favourites)
        notifyFavouriteSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                presenter?.setFavourites(isChecked)
            }
        })

        notifyPlacedBetsSwitch = view.findViewById(R.id.settings_placed_bets)
        notifyPlacedBetsSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                presenter?.setPlacedBetsNotify(isChecked)
            }
        })

        notifyPersonalisedOffers = view.findViewById(R.id.settings_personalised_offers)
        notifyPersonalisedOffers.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                presenter?.setPersonalisedOffers(isChecked)
            }
        })

        betLimitationsTextView = view.findViewById(R.id.settings_bet_limitations)
        betLimitationsTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter?.onBetLimitsClicked()
            }
        })

        doneButton = view.findViewById(R.id.settings_button_done)
        doneButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter?.saveSettings()
            }
        })

    }

    /**
     * Hides the form while loading, so half-filled controls are never seen.
     */
    override fun showProgress() {
        super.showProgress()
        contentContainer.setInvisible()
    }

    /**
     * SettingsPresenter calls this when a save starts, so the form stays as it is during saving.
     */
    override fun showProgress2() {
        // block this function
    }

    /**
     * The presenter calls this after filling in the controls, so it serves as the reveal step: the
     * content is shown and progress is hidden.
     */
    override fun showRetry() {
        super.showRetry()
        contentContainer.setVisible()
        hideProgress()
    }

    override fun showLanguage(checked: Boolean?) {
        // A missing value shows unchecked here, but showDisplayMode treats a missing value as
        // checked.
        languageSwitch.isChecked = checked ?: false
    }

    override fun showDisplayMode(checked: Boolean?) {
        displayModeSwitch.isChecked = checked ?: true
    }

    override fun showDefaultBetAmount(defaultBetAmount: String) {
        defaultBetAmountEditText.setText(defaultBetAmount)
    }

    override fun showOddsFormats(entries: List<String>, selectedIndex: Int) {
        // Skipped when the fragment has no context; the adapter is rebuilt on each call before the
        // saved index is selected.
        val context = this.context
        if (context != null) {
            val adapter = ArrayAdapter(context, R.layout.spinner_item, entries)
            oddsFormatSpinner.adapter = adapter
            oddsFormatSpinner.setSelection(selectedIndex)
        }
    }

    override fun showBetLimits() {
        addFragment(BetLimitationsFragment.newInstance())
    }

    override fun onSettingsSaved() {
        // Called only after the presenter has saved successfully.
        fragmentNavigation.navigateUp()
    }

    override fun setNotifyPlacedBets(checked: Boolean) {
        notifyPlacedBetsSwitch.isChecked = checked
    }

    override fun setNotifyPersonalised(checked: Boolean) {
        notifyPersonalisedOffers.isChecked = checked
    }

    override fun setNotifyFavourite(checked: Boolean) {
        notifyFavouriteSwitch.isChecked = checked
    }

    override fun showBetAmountError(errorText: String) {
        defaultBetAmountEditText.error = errorText
    }

    private fun updateAppDisplayMode(darkMode: Boolean) {
        val activity = this.activity
        // Stores the switch value in isBrightTheme. The activity is recreated only when the value
        // changes, so repeated calls with the same state, such as the one caused by
        // showDisplayMode, do nothing.
        val app = activity?.application as DaldefenApplication
        if (darkMode != app.isBrightTheme) {
            app.isBrightTheme = darkMode
            this.activity?.recreate()
        }
    }

    override fun getTitle(): String {
        // Uses the application context, so it does not depend on the fragment being attached.
        return App.context().getString(R.string.title_general_settings)
    }

}
