/*
 * Shows the bet-placing form inside a match screen and swaps it between screens for the form,
 * confirmation, connection notice, placing in progress, success and warning or error.
 * Factory.newInstance packs match, operator, odds id, odds list and sub-market id into the
 * arguments, and createPresenter reads them back to build a BetPlacer and a PlaceBetPresenter.
 * User input (typed amount, seek bar, odds taps, buttons) is forwarded to the presenter, which
 * calls back into the set and show methods here to fill views and pick the visible screen. Every
 * show method makes its own group visible and hides the other groups, so whichever one runs last
 * decides what is on screen. Views are looked up in onViewCreated, so no view-touching method may
 * run before it.
 */
package app.placebet

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import app.betting.PropertiesWebView
import app.betting.model.Operator
import app.App
import app.appName
import logging.Logger
import app.model2.Odds
import app.mvp.BaseFragment
import app.mvp.MatchView2
import app.mvp.SearchView2
import app.operators2.OperatorWebViewFragment
import app.ui.helpers.setGone
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import app.util2.CurrencyFormatter

import com.daldefen.android.R
import com.daldefen.android.ui.bet.PlaceBetPresenter
import com.daldefen.android.ui.common.DelayedProgressBarView
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.WebViewBaseFragment
import com.daldefen.android.ui.custom.DaldefenMainLoading
import app.match.MatchDetailsFragment

import com.squareup.picasso.Picasso

import io.reactivex.disposables.CompositeDisposable

class PlaceBetFragment : BaseFragment<MatchView2, SearchView2>(), MatchView2, WebViewBaseFragment.ResultCallback {
    private lateinit var subMarketHeaders: View
    private lateinit var subMarketHeader1: TextView
    private lateinit var subMarketHeader2: TextView
    private lateinit var subMarketHeader3: TextView
    private lateinit var amountContainer: View
    private lateinit var amountInput: EditText
    private lateinit var odds1Container: View
    private lateinit var odds2Container: View
    private lateinit var odds3Container: View
    private lateinit var odds1Text: TextView
    private lateinit var odds2Text: TextView
    private lateinit var odds3Text: TextView
    private lateinit var potentialOutcomeLabel: View
    private lateinit var potentialOutcome: TextView
    private lateinit var seekAmountMinText: TextView
    private lateinit var seekAmountMaxText: TextView
    private lateinit var seekBarAmount: SeekBar
    private lateinit var operatorLogo: ImageView
    private lateinit var placeBetButtons: View
    private lateinit var placeBetButton: Button
    private lateinit var cancelPlaceBetButton: Button
    private lateinit var confirmButtons: View
    private lateinit var confirmButton: Button
    private lateinit var cancelConfirmButton: Button
    private lateinit var confirmPlaceBetMessage: TextView
    private lateinit var showAgain: View
    private lateinit var okConnectionButton: Button
    private lateinit var displayAgainCheckbox: AppCompatCheckBox
    private lateinit var connectionMessage: TextView
    /**
     * Follows the never-show-again checkbox and is passed to the presenter when the connection
     * notice is acknowledged; it starts false and is not saved in any bundle.
     */
    private var neverShowAgain: Boolean = false
    private lateinit var placingBetMessage: TextView
    private lateinit var progressBar: DelayedProgressBarView
    private lateinit var loadingLogo: DaldefenMainLoading
    private lateinit var successImage: ImageView
    private lateinit var successMessage: TextView
    private lateinit var successOkButton: Button
    private lateinit var warningImage: ImageView
    private lateinit var warningMessage: TextView
    private lateinit var okButton: Button
    private lateinit var operatorTermsLink: TextView
    private lateinit var operatorResponsibleLink: TextView
    private lateinit var operatorResponsibleLogo: ImageView
    private lateinit var webViewContainer: View

    /**
     * Disposed once in onDestroy; a CompositeDisposable cannot take new disposables after that.
     */
    private val disposables = CompositeDisposable()
    /**
     * Forwards every finished edit of the amount field to presenter.showQuery; setAmount detaches
     * it while writing, so only user typing reaches the presenter.
     */
    private val amountWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            presenter?.showQuery(s.toString())
        }
    }

    companion object Factory {
        /**
         * The bundle keys written here must match those read in createPresenter, which throws when
         * the arguments or the odds list are absent.
         */
        fun newInstance(
            match: ItemViewData.MatchViewData,
            operatorId: Int,
            oddsId: String,
            odds: List<Odds>,
            subMarketId: Int
        ): PlaceBetFragment {
            val bundle = Bundle()
            with(bundle) {
                putParcelable("EXTRA_MATCH", match)
                putInt("EXTRA_OPERATOR_ID", operatorId)
                putString("EXTRA_ODDS_ID", oddsId)
                // Copied into an ArrayList because putParcelableArrayList takes that type rather
                // than a plain List.
                putParcelableArrayList("EXTRA_ODDS", ArrayList(odds))
                putInt("EXTRA_SUBMARKET_ID", subMarketId)
            }

            val fragment = PlaceBetFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.place_bet_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        disposables.dispose()
    }

    override fun createPresenter(): SearchView2 {
        // Arguments are required; a fragment built without newInstance fails here with "Missing
        // arguments".
        val context = this.arguments ?: throw Exception("Missing arguments")
        // A missing odds id becomes an empty string instead of failing.
        val pariId = context.getString("EXTRA_ODDS_ID", "")
        val oddsList = context.getParcelableArrayList<Odds>("EXTRA_ODDS")?.toList() ?: throw Exception("Missing arguments")
        // getInt returns 0 when the key is absent.
        val operatorId = context.getInt("EXTRA_OPERATOR_ID")
        val app = App
        val operatorManager = app.operatorsManager
        val betsManager = app.betsManager
        val sessionManager = app.userManager
        val betPlacer = BetPlacer(operatorId, pariId, operatorManager, betsManager, sessionManager)
        // A missing match yields null, and the cast to a non-null type then throws, so the match
        // is also required.
        val match = context.getParcelable<ItemViewData.MatchViewData>("EXTRA_MATCH") as ItemViewData.MatchViewData
        // Defaults to sub-market 1 when the key is absent.
        val subMarketId = context.getInt("EXTRA_SUBMARKET_ID", 1)

        return PlaceBetPresenter(betPlacer, match, oddsList, subMarketId)
    }

    /**
     * Result from the web view flow; both the text and the error code are handed to
     * presenter.showSearchError unchanged.
     */
    override fun onResult(result: String, errorCode: Int) {
        presenter?.showSearchError(result, errorCode)
    }

    override fun setAmount(amount: String) {
        // Skipping an unchanged value leaves the cursor where it is; for a new value the watcher
        // is detached around setText so the presenter's own update is not reported back to it as
        // typing.
        if (amountInput.text.toString() != amount) {
            amountInput.removeTextChangedListener(amountWatcher)
            amountInput.setText(amount)
            amountInput.addTextChangedListener(amountWatcher)
        }
    }

    /**
     * Each header is handled on its own: a null header is hidden, so a two-way market can pass
     * null as header3 and show two headers.
     */
    override fun setSubMarketHeaders(header1: String?, header2: String?, header3: String?) {
        if (header1 != null) {
            subMarketHeader1.text = header1
            subMarketHeader1.setVisible()
        } else {
            subMarketHeader1.setGone()
        }

        if (header2 != null) {
            subMarketHeader2.text = header2
            subMarketHeader2.setVisible()
        } else {
            subMarketHeader2.setGone()
        }

        if (header3 != null) {
            subMarketHeader3.text = header3
            subMarketHeader3.setVisible()
        } else {
            subMarketHeader3.setGone()
        }
    }

    /**
     * The logo is made visible straight away; Picasso fills the ImageView once the image has
     * loaded.
     */
    override fun setOperatorLogo(url: String) {
        Picasso.get().load(url).into(operatorLogo)

        operatorLogo.setVisible()
    }

    override fun setOperatorTerms(link: String, text: String) {
        bindLink(operatorTermsLink, link, text)
    }

    override fun setOperatorResponsible(link: String, text: String, logo: String) {
        bindLink(operatorResponsibleLink, link, text)

        // Picasso rejects an empty path, so an empty logo is passed as null instead; the view is
        // still made visible either way.
        Picasso.get().load(if (logo.isNotEmpty()) logo else null).resize(100, 100).into(operatorResponsibleLogo)

        operatorResponsibleLogo.setVisible()
    }

    /**
     * Index 0, 1 or 2 marks that odds circle as selected and the other two as active; any other
     * index throws, so callers must keep to three choices.
     */
    override fun highlightOdds(index: Int) {
        when (index) {
            0 -> {
                highlightSelectedOdds(odds1Text)
                highlightActiveOdds(odds2Text)
                highlightActiveOdds(odds3Text)
            }
            1 -> {
                highlightSelectedOdds(odds2Text)
                highlightActiveOdds(odds1Text)
                highlightActiveOdds(odds3Text)
            }
            2 -> {
                highlightSelectedOdds(odds3Text)
                highlightActiveOdds(odds1Text)
                highlightActiveOdds(odds2Text)
            }
            else -> {
                throw IllegalArgumentException("Invalid selected odds index")
            }
        }
    }

    override fun setConfirmMessage(text: String) {
        confirmPlaceBetMessage.text = text
    }

    @SuppressLint("SetTextI18n")
    override fun setSeekAmountLimits(minAmount: Double, maxAmount: Double, currency: String) {
        seekAmountMinText.text = "$currency ${CurrencyFormatter.format(minAmount)}"
        seekAmountMaxText.text = "$currency ${CurrencyFormatter.format(maxAmount)}"
    }

    /**
     * Changing progress here does not call the presenter, because the seek bar listener only
     * forwards changes made by the user.
     */
    override fun setSeekBarProgress(progress: Int) {
        seekBarAmount.progress = progress
    }

    override fun setPotentialOutcome(text: String) {
        potentialOutcome.text = text
    }

    /**
     * The first odds are always present and only their text is set; odds two and three hide their
     * whole container (and with it the tap target) when null.
     */
    override fun setOdds(odds1: String, odds2: String?, odds3: String?) {
        odds1Text.text = odds1

        if (odds2 != null) {
            odds2Text.text = odds2
            odds2Container.setVisible()
        } else {
            odds2Container.setGone()
        }

        if (odds3 != null) {
            odds3Text.text = odds3
            odds3Container.setVisible()
        } else {
            odds3Container.setGone()
        }
    }

    /**
     * The editing screen: amount section, seek bar and place or cancel buttons shown, every other
     * group hidden.
     */
    override fun showPlaceBetForm() {
        showAmountSection()
        showSeekBar()

        placeBetButtons.setVisible()

        confirmPlaceBetMessage.setInvisible()
        hideConnectionError()
        hidePlacingBet()
        hideSuccess()
        hideWarning()

        confirmButtons.setInvisible()
        okButton.setInvisible()
    }

    /**
     * Like the form, but the seek bar and place buttons give way to the confirm message and the
     * confirm or cancel pair.
     */
    override fun showConfirmation() {
        showAmountSection()

        confirmPlaceBetMessage.setVisible()
        confirmButtons.setVisible()

        hideSeekBar()
        hideConnectionError()
        hidePlacingBet()
        hideSuccess()
        hideWarning()

        placeBetButtons.setInvisible()
        okButton.setInvisible()
    }

    /**
     * The operator name and the app name fill the message; this screen hides the amount section as
     * well, leaving only the notice, checkbox and OK button.
     */
    override fun showConnectionError(operator: Operator) {
        showAgain.setVisible()
        connectionMessage.text = getString(R.string.place_bet_message1, operator.name, appName)
        connectionMessage.setVisible()

        okConnectionButton.setVisible()

        confirmPlaceBetMessage.setInvisible()

        hideAmountSection()
        hideSeekBar()
        hidePlacingBet()
        hideSuccess()
        hideWarning()

        placeBetButtons.setInvisible()
        confirmButtons.setInvisible()
        okButton.setInvisible()
    }

    override fun showPlacingBet(currency: String, value: String, odd: String, operatorName: String) {
        loadingLogo.setVisible()
        // All four values are passed as format arguments to the string resource in this order.
        placingBetMessage.text = getString(R.string.placing_bet, currency, value, odd, operatorName)
        placingBetMessage.setVisible()
        progressBar.setVisible()
        // The bar is made visible and started at 0 here; showSuccess and finishProgress later
        // complete it.
        progressBar.animateTo(0)

        confirmPlaceBetMessage.setInvisible()

        hideAmountSection()
        hideSeekBar()
        hideSuccess()
        hideWarning()
        hideConnectionError()

        placeBetButtons.setInvisible()
        confirmButtons.setInvisible()
        okButton.setInvisible()
    }

    override fun showLoading() {
        // Hides only the progress bar; the placing message and logo stay as they were.
        progressBar.setInvisible()
    }

    override fun finishProgress(listener: DelayedProgressBarView.CompletionListener?) {
        progressBar.animateThen(listener)
    }

    override fun showSuccess(operator: Operator, reference: String) {
        // The success screen is built only after the progress bar finishes animating, so the
        // placing screen stays up until the onComplete callback runs.
        progressBar.animateThen(object : DelayedProgressBarView.CompletionListener {
            @SuppressLint("SetTextI18n")
            override fun onComplete() {
                successImage.setVisible()

                // The cast below needs this drawable resource to be an animation list.
                successImage.setBackgroundResource(R.drawable.success_animation)
                (successImage.background as AnimationDrawable).start()

                // This local shadows the successMessage field, which is why the field is reached
                // through this@PlaceBetFragment below.
                val successMessage = getString(R.string.place_bet_successfull_message)
                // A Kotlin local is not in scope in its own initializer, so the reference argument
                // here is still the method parameter.
                val reference = getString(R.string.place_bet_reference, reference)
                this@PlaceBetFragment.successMessage.text = "$successMessage\n$reference"
                this@PlaceBetFragment.successMessage.setVisible()

                successOkButton.setVisible()

                confirmPlaceBetMessage.setInvisible()

                hideAmountSection()
                hideSeekBar()
                hidePlacingBet()
                hideWarning()
                hideConnectionError()

                placeBetButtons.setInvisible()
                confirmButtons.setInvisible()
                okButton.setInvisible()
            }

        })
    }

    /**
     * Shows the warning text with the confirm or cancel pair so the user can still go on; the
     * operatorLogo parameter is not used.
     */
    override fun showWarning(text: String, operatorLogo: String) {
        warningImage.setVisible()

        warningImage.setBackgroundResource(R.drawable.warning_animation)
        (warningImage.background as AnimationDrawable).start()

        warningMessage.text = text
        warningMessage.setVisible()

        confirmButtons.setVisible()

        confirmPlaceBetMessage.setInvisible()

        hideAmountSection()
        hideSeekBar()
        hidePlacingBet()
        hideSuccess()
        hideConnectionError()

        placeBetButtons.setInvisible()
        okButton.setInvisible()
    }

    /**
     * Same animated warning view as showWarning, but ends with the success OK button, whose click
     * removes this fragment from its parent, so no confirm choice is offered.
     */
    override fun showError2(text: String) {
        confirmPlaceBetMessage.setInvisible()
        okButton.setInvisible()

        hideAmountSection()
        hideSeekBar()
        hidePlacingBet()
        hideSuccess()
        hideConnectionError()

        placeBetButtons.setInvisible()
        confirmButtons.setInvisible()

        warningImage.setVisible()

        warningImage.setBackgroundResource(R.drawable.warning_animation)
        val animation = warningImage.background as AnimationDrawable
        animation.start()

        warningMessage.text = text
        warningMessage.setVisible()

        successOkButton.setVisible()
    }

    override fun getTitle(): String {
        // Read through App.context() rather than this fragment's context.
        return App.context().getString(R.string.place_bet_label)
    }

    /**
     * The web view fragment is added as a child into R.id.web_view_container, after that container
     * has been set invisible.
     */
    override fun showWebView(propertiesWebView: PropertiesWebView) {
        Logger.log("displayWebView")

        webViewContainer.setInvisible()

        val webViewFragment = OperatorWebViewFragment.newInstance(propertiesWebView)
        childFragmentManager.beginTransaction().add(R.id.web_view_container, webViewFragment).commit()
    }


    /**
     * Every lateinit view field is assigned here; methods that touch views throw if called before
     * this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subMarketHeaders = view.findViewById(R.id.odds_title)
        subMarketHeader1 = view.findViewById(R.id.place_bet_submarket_header_1)
        subMarketHeader2 = view.findViewById(R.id.place_bet_submarket_header_2)
        subMarketHeader3 = view.findViewById(R.id.place_bet_submarket_header_3)
        odds1Container = view.findViewById(R.id.place_bet_odds1_container)
        // Each odds container reports its zero-based position to presenter.showPage, matching the
        // indices used by highlightOdds.
        odds1Container.setOnClickListener {
            presenter?.showPage(0)
        }
        odds2Container = view.findViewById(R.id.place_bet_odds2_container)
        odds2Container.setOnClickListener {
            presenter?.showPage(1)
        }
        odds3Container = view.findViewById(R.id.place_bet_odds3_container)
        odds3Container.setOnClickListener {
            presenter?.showPage(2)
        }
        odds1Text = view.findViewById(R.id.place_bet_odds_1)
        odds2Text = view.findViewById(R.id.place_bet_odds_2)
        odds3Text = view.findViewById(R.id.place_bet_odds_3)
        amountContainer = view.findViewById(R.id.amount_container)
        amountInput = view.findViewById(R.id.place_bet_input_amount)
        potentialOutcome = view.findViewById(R.id.place_bet_potential_outcome)
        potentialOutcomeLabel = view.findViewById(R.id.potential_outcome_label)
        seekAmountMinText = view.findViewById(R.id.place_bet_seek_amount_min)
        seekAmountMaxText = view.findViewById(R.id.place_bet_seek_amount_max)
        seekBarAmount = view.findViewById(R.id.place_bet_seek_bar_amount)
        seekBarAmount.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seek: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags reach presenter.showCount; programmatic progress from
                // setSeekBarProgress is ignored, which avoids a loop between the bar and the
                // presenter.
                if (fromUser) {
                    presenter?.showCount(progress)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })
        operatorLogo = view.findViewById(R.id.place_bet_operator_logo)
        operatorTermsLink = view.findViewById(R.id.place_bet_operator_terms_link)
        operatorResponsibleLink = view.findViewById(R.id.place_bet_operator_responsible_link)
        operatorResponsibleLogo = view.findViewById(R.id.responsible_logo)
        placeBetButtons = view.findViewById(R.id.place_bet_buttons)
        cancelPlaceBetButton = view.findViewById(R.id.cancel_place_bet_button)
        // Assumes the parent is a MatchDetailsFragment; any other parent makes this cast throw on
        // click.
        cancelPlaceBetButton.setOnClickListener {
            (parentFragment as MatchDetailsFragment).removePlaceBetFragment()
        }

        placeBetButton = view.findViewById(R.id.place_bet_button)
        placeBetButton.setOnClickListener {
            // hideProgress runs before the presenter is told to go on via showSearchEmpty.
            hideProgress()

            presenter?.showSearchEmpty()
        }
        confirmButtons = view.findViewById(R.id.confirm_place_bet_buttons)
        confirmButton = view.findViewById(R.id.confirm_place_bet_button)
        // Confirm passes true and cancel passes false to the same presenter call; the warning OK
        // button also passes false.
        confirmButton.setOnClickListener {
            presenter?.setSearchEnabled(true)
        }
        confirmPlaceBetMessage = view.findViewById(R.id.place_bet_confirm_bet_text)
        cancelConfirmButton = view.findViewById(R.id.cancel_confirm_place_bet_button)
        cancelConfirmButton.setOnClickListener {
            presenter?.setSearchEnabled(false)
        }
        displayAgainCheckbox = view.findViewById(R.id.never_show_again_checkbox)
        // Only records the choice; it reaches the presenter when the connection OK button is
        // pressed.
        displayAgainCheckbox.setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            neverShowAgain = checked
        }
        showAgain = view.findViewById(R.id.show_again)
        okConnectionButton = view.findViewById(R.id.ok_connection_button)
        okConnectionButton.setOnClickListener {
            // Passes true with the stored checkbox state, so the checkbox must be set before the
            // tap for the choice to count.
            presenter?.setLoadingState(true, neverShowAgain)
        }
        connectionMessage = view.findViewById(R.id.connection_message)
        placingBetMessage = view.findViewById(R.id.placing_bet_message)
        progressBar = view.findViewById(R.id.place_bet_progress_bar)
        loadingLogo = view.findViewById(R.id.loading_logo)

        successImage = view.findViewById(R.id.operator_success_image)
        successMessage = view.findViewById(R.id.success_message)
        successOkButton = view.findViewById(R.id.success_ok_button)
        // Used both after success and after showError2 to close the form through the parent.
        successOkButton.setOnClickListener {
            (parentFragment as MatchDetailsFragment).removePlaceBetFragment()
        }

        warningImage = view.findViewById(R.id.warning_view)
        warningMessage = view.findViewById(R.id.warning_message)

        okButton = view.findViewById(R.id.bet_limitation_ok_button)
        okButton.setOnClickListener {
            presenter?.setSearchEnabled(false)
        }

        webViewContainer = view.findViewById(R.id.web_view_container)
    }

    /**
     * Shared by the form and confirmation screens; the seek bar is handled apart because
     * confirmation keeps the amount but hides the bar.
     */
    private fun showAmountSection() {
        subMarketHeaders.setVisible()
        amountContainer.setVisible()
        potentialOutcome.setVisible()
        potentialOutcomeLabel.setVisible()
    }

    private fun hideAmountSection() {
        subMarketHeaders.setInvisible()
        amountContainer.setInvisible()
        potentialOutcome.setInvisible()
        potentialOutcomeLabel.setInvisible()
    }

    private fun showSeekBar() {
        seekAmountMaxText.setVisible()
        seekAmountMinText.setVisible()
        seekBarAmount.setVisible()
    }

    private fun hideSeekBar() {
        seekAmountMaxText.setInvisible()
        seekAmountMinText.setInvisible()
        seekBarAmount.setInvisible()
    }

    private fun hideSuccess() {
        successImage.setInvisible()
        successMessage.setInvisible()
        successOkButton.setInvisible()
    }

    private fun hideWarning() {
        warningImage.setInvisible()
        warningMessage.setInvisible()
    }

    private fun hideConnectionError() {
        connectionMessage.setInvisible()
        showAgain.setInvisible()
        okConnectionButton.setInvisible()
    }

    /**
     * Also used by the other screens to clear the placing state, including the progress bar.
     */
    private fun hidePlacingBet() {
        progressBar.setInvisible()
        placingBetMessage.setInvisible()
        loadingLogo.setInvisible()
    }

    // Shows the text underlined and opens the link on click; hidden when either is empty
    private fun bindLink(view: TextView, link: String, text: String) {
        // The span covers the whole text, from 0 to its length; View.INVISIBLE keeps the hidden
        // link's space in the layout.
        if (link.isNotEmpty() && text.isNotEmpty()) {
            view.visibility = View.VISIBLE
            val termsText = SpannableString(text)
            termsText.setSpan(UnderlineSpan(), 0, text.length, 0)
            view.text = termsText
            view.setOnClickListener {
                // The click listener keeps the link from this call, so a later call replaces both
                // the text and the target.
                var intent = Intent()
                intent.action = Intent.ACTION_VIEW;
                intent.data = Uri.parse(link)
                startActivity(intent)
            }
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    private fun highlightSelectedOdds(view: TextView) {
        // Does nothing while the fragment has no context, since the color lookup needs one; the
        // active variant below follows the same rule.
        val ctx = this.context
        if (ctx != null) {
            view.setBackgroundResource(R.drawable.odds_selected_circle)
            view.setTextColor(ContextCompat.getColor(ctx, R.color.odds_circle_selected_text_color))
        }
    }

    private fun highlightActiveOdds(view: TextView) {
        val ctx = this.context
        if (ctx != null) {
            view.setBackgroundResource(R.drawable.odds_active_circle)
            view.setTextColor(ContextCompat.getColor(ctx, R.color.odds_circle_active_text_color))
        }
    }
}
