/*
 * Shows a screen with a summary panel, a swipe-to-refresh list, a search box and an options menu
 * offering period filters, a graph action and voice input. User actions such as refresh, row
 * clicks, query edits and filter choices go to the presenter made in createPresenter. The
 * presenter answers through the ScheduleView callbacks such as showSummary, showItems, showMicOn
 * and onMatchClicked. The listening flag keeps the speech recognizer's start and stop paired
 * across the menu toggle, the permission result, onPause and recognition results. Views and the
 * recognizer are built in onViewCreated and released in onDestroyView, while the orientation
 * listener is switched on in onResume and off in onPause.
 */
package app.placebet

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.evtavio.EvtaVioAdapter
import app.AccountEvent
import app.App
import app.listing.ScreenOrientationListener
import app.match.MatchDetailsFragment
import app.model2.Match
import app.mvp.BaseFragment
import app.mvp.FilterPanelView
import app.mvp.ScheduleView
import speech.SpeechRecognitionListener
import app.ui.helpers.setVisible
import app.util2.CurrencyFormatter
import com.daldefen.android.R
import com.daldefen.android.ui.bet.EvtaVioPresenter
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.graph.GraphsActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * Fragment that displays the list of bets that the user has placed
 */
@Suppress("DEPRECATION")
class EvtaVioFragment : BaseFragment<ScheduleView, FilterPanelView>(), ScheduleView, SearchView.OnQueryTextListener,
    SpeechRecognitionListener.SpeechResultListener {

    companion object {
        /**
         * Builds the plain list screen with no match preselected, so showItems never auto-opens a
         * row for it.
         */
        fun newInstance(): EvtaVioFragment {
            val args = Bundle()
            args.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", false)

            val fragment = EvtaVioFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the screen so that showItems opens and scrolls to the row whose match id equals
         * matchId the first time that match turns up in a loaded list.
         */
        fun newInstance(matchId: Int): EvtaVioFragment {
            val args = Bundle()
            args.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", false)
            args.putInt("EXTRA_MATCH_ID", matchId)

            val fragment =
                EvtaVioFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the last non-empty query delivered to onSearchQueryChanged; an empty query leaves it
     * unchanged.
     */
    private var queryString: String? = null
    private lateinit var searchView: SearchView
    private lateinit var summaryContainer: View
    private lateinit var summaryCurrentBetsTitle: TextView
    private lateinit var summaryCurrentBetsCurrency: TextView
    private lateinit var summaryCurrentBetsAmount: TextView
    private lateinit var summaryTotalBalanceCurrency: TextView
    private lateinit var summaryTotalBalanceAmount: TextView
    private lateinit var summaryLiveBetsTitle: TextView
    private lateinit var summaryLiveBetsCurrency: TextView
    private lateinit var summaryLiveBetsAmount: TextView
    private lateinit var summaryProfitLossCurrency: TextView
    private lateinit var summaryProfitLossAmount: TextView
    /**
     * Text colors of the profit/loss amount as inflated, kept so showSummary can restore them
     * after a negative value turned the text red.
     */
    private var profitLossDefaultColors: ColorStateList? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: EvtaVioAdapter

    /**
     * Shared with the adapter and cleared in onDestroyView, so subscriptions made by the adapter
     * end with the view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts as the drawable resource, but onCreateOptionsMenu replaces it with the menu item's
     * own icon, so the "off" look always matches the inflated menu.
     */
    private var micOffIcon: Drawable? = ContextCompat.getDrawable(App.context(), R.drawable.ic_baseline_mic_24px_off)
    private var micOnIcon: Drawable? = ContextCompat.getDrawable(App.context(), R.drawable.ic_baseline_mic_24px_on)
    private lateinit var micItem: MenuItem
    /**
     * True only between a startListening call and the matching stop or result; startVoiceInput and
     * stopVoiceInput check it so neither call is sent twice in a row.
     */
    private var listening = false
    private var speechRecognizer: SpeechRecognizer? = null
    lateinit var speechRecognizerIntent: Intent

    private var menu: Menu? = null

    private lateinit var customOrientationEventListener: ScreenOrientationListener

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Without this the fragment never gets onCreateOptionsMenu, and micItem, which later code
        // uses, stays uninitialised.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.my_bets_menu, menu)
        this.menu = menu
        micItem = menu.findItem(R.id.action_voice)
        micOffIcon = micItem.icon
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_bets_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        summaryContainer = view.findViewById(R.id.my_bets_summary_container)
        summaryCurrentBetsTitle = view.findViewById(R.id.my_bets_current_bets_title)
        summaryCurrentBetsCurrency = view.findViewById(R.id.my_bets_current_bets_currency)
        summaryCurrentBetsAmount = view.findViewById(R.id.my_bets_current_bets_amount)
        summaryTotalBalanceCurrency = view.findViewById(R.id.my_bets_total_balance_currency)
        summaryTotalBalanceAmount = view.findViewById(R.id.my_bets_total_balance_amount)
        summaryLiveBetsTitle = view.findViewById(R.id.my_bets_live_bets_title)
        summaryLiveBetsCurrency = view.findViewById(R.id.my_bets_live_bets_currency)
        summaryLiveBetsAmount = view.findViewById(R.id.my_bets_live_bets_amount)
        summaryProfitLossCurrency = view.findViewById(R.id.my_bets_profit_loss_currency)
        summaryProfitLossAmount = view.findViewById(R.id.my_bets_profit_loss_amount)
        // Captured before showSummary can change the color, so it stores the layout's own color
        // rather than red.
        profitLossDefaultColors = summaryProfitLossAmount.textColors

        swipeRefreshLayout = view.findViewById(R.id.swipe_container)
        swipeRefreshLayout.setOnRefreshListener {
            // A pull only asks the presenter to reload; the spinner stops when showItems sets
            // isRefreshing to false.
            presenter?.onRefresh()
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.setHasFixedSize(true)
        adapter = EvtaVioAdapter(view.context, disposables, object : EvtaVioAdapter.Callback {
            override fun onItemClick(position: Int) {
                presenter?.onItemClick(position)
            }

            override fun onMatchClick(data: ItemViewData.EvtaVioSummaryViewData) {
                presenter?.onMatchClick(data)
            }

        })

        recyclerView.adapter = adapter

        searchView = view.findViewById(R.id.search_view)
        searchView.setOnQueryTextListener(this)

        initSpeechRecognizer()

        // The orientation listener is only created when a context is present; onResume and onPause
        // use it later without a check.
        context?.let {
            customOrientationEventListener = object : ScreenOrientationListener(it) {
                override fun onRotationChanged(orientation: Int) {
                    // On reported value 2 the graph screen opens with the portrait extra set to
                    // true, unlike the menu action, which passes false.
                    if (orientation == 2) {
                        openGraphs(true)
                    }
                }
            }
            customOrientationEventListener.enable()
        }
    }

    /**
     * Resets listening and creates a new recognizer bound to the activity, with a free-form model
     * and the presenter's language; results come back through SpeechRecognitionListener to this
     * fragment.
     */
    private fun initSpeechRecognizer() {
        listening = false
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(requireActivity())
        speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, presenter?.language)
        val speechRecognitionListener = SpeechRecognitionListener(this)
        speechRecognizer?.setRecognitionListener(speechRecognitionListener)
    }

    override fun createPresenter(): FilterPanelView {
        return EvtaVioPresenter(EvtaVioInteractor())
    }

    /**
     * Returning false leaves the submit to SearchView's default handling; searching already
     * happens as the text changes.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Each edit triggers a presenter call, and clearing the box to "" switches from search to
     * clearSearch instead of searching for an empty string.
     */
    override fun onQueryTextChange(query: String): Boolean {
        if (query.isEmpty()) {
            presenter?.clearSearch()
        } else {
            presenter?.search(query)
        }
        return true
    }

    /**
     * Puts the delivered text into the search box without submitting and expands the box, then
     * searches; the mic icon and listening flag are reset even when the text is empty.
     */
    override fun onSearchQueryChanged(searchQuery: String) {
        if (searchQuery.isNotEmpty()) {
            queryString = searchQuery
            searchView.setQuery(queryString, false)
            searchView.isIconified = false
            presenter?.search(searchQuery)
        }
        micItem.icon = micOffIcon
        listening = false
    }

    override fun showSummary(evtaVioQuickSummary: EvtaVioQuickSummary) {
        summaryCurrentBetsTitle.text =
            getString(R.string.my_bets_unsettled_bets_count, evtaVioQuickSummary.numberOfCurrentBets)
        summaryCurrentBetsCurrency.text = evtaVioQuickSummary.currency
        summaryCurrentBetsAmount.text = CurrencyFormatter.format(evtaVioQuickSummary.currentBetsAmount)
        summaryTotalBalanceCurrency.text = evtaVioQuickSummary.currency
        summaryTotalBalanceAmount.text = CurrencyFormatter.format(evtaVioQuickSummary.totalBalance)
        summaryLiveBetsTitle.text = getString(R.string.my_bets_live_bets_count, evtaVioQuickSummary.numberOfLiveBets)
        summaryLiveBetsCurrency.text = evtaVioQuickSummary.currency
        summaryLiveBetsAmount.text = CurrencyFormatter.format(evtaVioQuickSummary.liveBetsAmount)
        summaryProfitLossCurrency.text = evtaVioQuickSummary.currency
        summaryProfitLossAmount.text = CurrencyFormatter.format(evtaVioQuickSummary.profitLossLastSevenDays)
        // For example a last-seven-days value of -12.5 turns the text red, while 0 or 40 puts back
        // the saved default colors.
        if (evtaVioQuickSummary.profitLossLastSevenDays < 0) summaryProfitLossAmount.setTextColor(Color.RED)
        else profitLossDefaultColors?.let { summaryProfitLossAmount.setTextColor(it) }
        summaryContainer.setVisible()
    }

    override fun showItems(items: List<ItemViewData>) {
        recyclerView.setVisible()
        swipeRefreshLayout.isRefreshing = false
        adapter.setItems(items)
        // When the screen was built with a match id, each row's match id is compared with it; on a
        // hit the arguments are cleared so later reloads no longer auto-select, and the row is
        // then opened and scrolled into view.
        arguments?.let {
            if (it.containsKey("EXTRA_MATCH_ID")) {
                for (num in items) {
                    if ((num as ItemViewData.EvtaVioSummaryViewData).matchViewData.match.matchId == arguments?.getInt(
                            "EXTRA_MATCH_ID"
                        )
                    ) {
                        arguments?.clear()
                        presenter?.onItemClick(items.indexOf(num))
                        recyclerView.layoutManager?.scrollToPosition(items.indexOf(num))
                    }
                }
            }
        }
    }

    override fun onMatchClicked(match: Match) {
        addFragment(MatchDetailsFragment.newInstance(match))
    }

    override fun showMicOn() {
        micItem.icon = micOnIcon
    }

    override fun showMicOff() {
        listening = false
        micItem.icon = micOffIcon
    }

    /**
     * Flips the checked state of whichever item was chosen before dispatching; items this screen
     * does not know go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        item.isChecked = !item.isChecked

        when (item.itemId) {
            R.id.filter_two_weeks -> setPeriodFilter(14)
            R.id.filter_month -> setPeriodFilter(30)
            // The filter values passed on are 14, 30, 90 (3 * 30), 180 (6 * 30) and 365, following
            // the menu item names.
            R.id.filter_three_months -> setPeriodFilter(3 * 30)
            R.id.filter_half_year -> setPeriodFilter(6 * 30)
            R.id.filter_year -> setPeriodFilter(365)
            R.id.action_graph -> openGraphs(false)
            R.id.action_voice -> toggleVoiceInput()

            else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Request code 5002 matches the RECORD_AUDIO request in toggleVoiceInput; on a grant
            // the same start/stop toggle runs, and on a denial or an empty result nothing changes.
            5002 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (listening) {
                        stopVoiceInput()
                    } else {
                        startVoiceInput()
                    }
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun setPeriodFilter(period: Int) {
        presenter?.setPeriod(period)
    }

    /**
     * Wraps intent creation in a request posted through App, so the Intent is built with the
     * context that the request's receiver supplies, not this fragment's.
     */
    private fun openGraphs(portrait: Boolean) {
        AccountEvent.ActivityRequest {
            val intent = Intent(it, GraphsActivity::class.java)
            intent.putExtra("EXTRA_PORTRAIT", portrait)
            intent
        }.run { App.postMessage(this) }
    }

    /**
     * With no audio permission this only asks for it, and the toggle then continues in
     * onRequestPermissionsResult; with permission it starts or stops depending on listening.
     */
    private fun toggleVoiceInput() {
        context?.let {
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    5002
                )
            } else {
                if (listening) {
                    stopVoiceInput()
                } else {
                    startVoiceInput()
                }
            }
        }
    }

    private fun startVoiceInput() {
        if (!listening) {
            listening = true
            speechRecognizer?.startListening(speechRecognizerIntent)
        }
    }

    private fun stopVoiceInput() {
        if (listening) {
            speechRecognizer?.stopListening()
            listening = false
        }
    }

    override fun onResume() {
        super.onResume()
        customOrientationEventListener.enable()
    }

    override fun onPause() {
        super.onPause()
        // Stopping voice input here keeps the recognizer from listening while the screen is not in
        // front, and disabling the orientation listener stops rotation from opening graphs in the
        // background.
        hideProgress()
        stopVoiceInput()
        customOrientationEventListener.disable()
    }

    override fun onDestroyView() {
        // Clears subscriptions, then destroys the recognizer and nulls it so later ?. calls do
        // nothing until initSpeechRecognizer runs again.
        disposables.clear()
        speechRecognizer?.destroy()
        speechRecognizer = null
        super.onDestroyView()
    }

    override fun getTitle(): String {
        return App.context().getString(R.string.main_menu_my_bets)
    }
}
