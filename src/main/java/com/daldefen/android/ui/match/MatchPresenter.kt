/*
 * Drives a match odds screen. It loads view data for one submarket through MatchOddsLoader, keeps
 * it refreshing on a timer while the screen is resumed, and draws the result on the attached
 * MatchListView. Loaded data passes through onMatchViewDataLoaded, which carries the view state
 * and sort settings over from the previous data, and then through updateView. User events such as
 * odds taps, submarket picks, highlight taps and operator dialog results change shared fields like
 * matchData, selectedOdds and the player and stream state, then restart the refresh or redraw.
 * onResume starts the refresh and the operator loads, onPause stops them, and destroy disposes the
 * remaining subscriptions.
 */
package com.daldefen.android.ui.match

import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData.OddsViewData
import com.daldefen.android.ui.common.ItemViewData.SubMarketItemViewData
import app.App
import com.daldefen.android.ConfigurationRepository
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.match.MatchOddsLoader
import app.model2.Highlight
import app.model2.Match
import app.model2.SubMarket
import app.mvp.HighlightView
import app.mvp.MatchListView
import app.operators.LoginType
import app.util2.PhoneFormatter
import dialog.DialogPrefs
import location.LocationPrefs
import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Also implements HighlightView, so stream and highlight callbacks update the same player and
 * stream fields used when redrawing.
 */
class MatchPresenter(private val model: MatchOddsLoader) : BasePresenter<MatchListView>(),
    HighlightView {

    companion object {
        /**
         * Passed as the initial delay, in seconds, to Observable.interval, so the first load after
         * a restart fires at once.
         */
        const val DEFAULT_START_DELAY = 0
    }

    /**
     * Last data passed to updateView. It stays null until the first successful load, and most
     * handlers do nothing while it is null.
     */
    private var matchData: MatchOddsViewData? = null
    /**
     * Holds the single periodic refresh. startAutoRefresh disposes the old one before replacing
     * it, so only one timer runs.
     */
    private var refreshDisposable: Disposable? = null
    /**
     * One-shot load started by scrollToIndex. Each new call cancels the previous one.
     */
    private var matchDisposable: Disposable? = null
    private var streamLinkDisposable: Disposable? = null
    /**
     * Set while an operator registration action for a livestream is pending. While it is true,
     * updateView skips refreshLayout. showSelectionList and handleOperatorResult clear it.
     */
    private var loginRequired = false
    /**
     * The tapped odds row and odd index. Rendering PLACE_BET_VIEW throws unless both are set and
     * the index has an oddsId.
     */
    private var selectedOdds: OddsViewData? = null
    private var selectedOddIndex: Int? = null
    /**
     * Set only by the onResume fallback. isSelectedSubmarketMissing compares refreshed data
     * against it.
     */
    private var selectedSubmarket: SubMarket? = null
    /**
     * Children of a slider group, stored by updateSubmarkets. scrollToIndex indexes into this
     * list.
     */
    private var submarkets: List<SubMarket>? = null
    private var streams = emptyList<Highlight>()
    /**
     * -1 means no stream is selected.
     */
    private var selectedStreamIndex = -1
    private var playerState = PlayerState.CLOSED
    private var streamListState = StreamListState.HIDED
    /**
     * Keyed by operator id. Rebuilt on every resume by subscribeBalanceUpdates and read by
     * sendWebViewResult.
     */
    private var webViewProxies = mutableMapOf<Int, WebViewDispatcher>()
    /**
     * Holds the operator odds loads. It is cleared on pause so it can be reused, and disposed on
     * destroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Does nothing until match data has loaded.
     */
    override fun showMatchInfo() {
        matchData?.let { viewData ->
            view?.showMatchId(viewData.matchViewData.match.matchId)
        }
    }

    /**
     * A null index is accepted only when there are zero or one streams, and it is then treated as
     * 0. Example: two streams and null returns at once; one stream and null selects index 0.
     */
    override fun highlightSelected(streamIndex: Int?) {
        if (streamIndex == null && streams.size > 1)
            return

        // Any stream needs a signed-in user. Otherwise the view is asked to show the sign-in
        // requirement.
        if (App.userManager.currentUser == null) {
            view?.showAuthRequired()
            return
        }

        selectedStreamIndex = streamIndex ?: 0

        // With a single stream, selecting again while it plays closes the player instead of
        // restarting it.
        if (playerState == PlayerState.PLAYING && streams.size == 1) {
            selectedStreamIndex = -1
            closePlayer()
        } else if (streams.isNotEmpty() && selectedStreamIndex >= 0) {
            val stream = streams[selectedStreamIndex]
            // Livestreams go through an operator access check first. Other highlights play
            // straight from their URL.
            if (stream.highlightType == Highlight.HighlightType.LIVESTREAM) {
                checkStreamAccess(stream)
            } else {
                startPlayer(stream.highlightUrl)
            }
        }
    }

    /**
     * Finds the stream's operator by id, and does nothing if it is not found. With operator
     * details and a login, it fetches the stream link. With details but no login, or with
     * registration disabled, it shows action 1302. Otherwise it shows action 1304.
     */
    private fun checkStreamAccess(stream: Highlight) {
        val operator =
            App.operatorsManager.operators.value.firstOrNull { stream.operatorId == it.id }
        operator?.let {
            if (it.operatorDetail != null) {
                if (it.operatorDetail.loggedIn) {
                    fetchStreamLink(stream)
                } else {
                    view?.showOperatorAction(it, 1302)
                }
            } else if (!it.registrationEnabled) {
                view?.showOperatorAction(it, 1302)
            } else {
                loginRequired = true
                // The refresh stays stopped until showSelectionList or onResume starts it again.
                refreshDisposable?.dispose()
                view?.showOperatorAction(it, 1304)
            }
        }
    }

    /**
     * Resets the stream selection and the login flag, then restarts the refresh for the current
     * submarket with useParent false.
     */
    override fun showSelectionList() {
        loginRequired = false
        selectedStreamIndex = -1
        matchData?.let { viewData ->
            viewData.subMarket?.let { subMarket ->
                startAutoRefresh(subMarket, false, DEFAULT_START_DELAY)
            }
        }
    }

    /**
     * An out-of-range index is ignored because getOrNull returns null.
     */
    override fun scrollToIndex(index: Int) {
        Timber.d("index changed: $index")
        submarkets?.getOrNull(index)?.let { subMarket ->
            loadMatchData(subMarket)
        }
    }

    /**
     * Loads once with the arguments (subMarket, true, false), while the periodic refresh passes
     * (subMarket, useParent, true). The result goes through the same onMatchViewDataLoaded path.
     */
    private fun loadMatchData(subMarket: SubMarket) {
        matchDisposable?.dispose()
        matchDisposable = model.observeMatchUi(subMarket, true, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewData -> onMatchViewDataLoaded(viewData) }, { error ->
                Timber.e(error)
                // A warning is shown only when the error carries a message. Otherwise it is only
                // logged.
                error.message?.let {
                    view?.showWarning(it)
                }
            })
    }

    /**
     * Stops the periodic refresh and the operator loads. clear, unlike dispose, lets onResume add
     * new loads to the same composite.
     */
    override fun onPause() {
        super.onPause()
        refreshDisposable?.dispose()
        disposables.clear()
    }

    /**
     * Shows progress, then either redraws from cached data and restarts its refresh, or finds a
     * submarket for the sport id on first entry. If no submarket is found, nothing loads.
     */
    override fun onResume() {
        super.onResume()

        view?.showProgress()
        subscribeBalanceUpdates()

        matchData?.let { viewData ->
            updateView(viewData, false)
            startAutoRefresh(viewData.subMarket, viewData.useParent, DEFAULT_START_DELAY)
        } ?: run {
            val subMarket =
                App.sportsManager.findSubMarket(model.getSportId())
            subMarket?.let {
                // Copies the found submarket with the last two constructor arguments fixed to 0
                // and false, and remembers it for isSelectedSubmarketMissing.
                selectedSubmarket =
                    SubMarket(it.id, it.name, it.parent, it.reversible, it.slider ?: false, 0, false)
                startAutoRefresh(selectedSubmarket!!, false, DEFAULT_START_DELAY)
            }
        }
    }

    /**
     * The map is cleared first, so proxies from an earlier resume are dropped. Only operators with
     * autologin and operator details get a proxy and an odds load. Successful results are ignored
     * here and errors are only logged.
     */
    private fun subscribeBalanceUpdates() {
        Timber.d("balanceUpdate")
        webViewProxies.clear()

        for (operator in model.getOperators()) {
            if (operator.autologin && operator.operatorDetail != null) {
                val webViewProxy = createWebViewProxy(operator)
                webViewProxies[operator.id] = webViewProxy

                disposables.add(model.loadOperatorOdds(operator, webViewProxy)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { error -> Timber.e(error) }))
            }
        }
    }

    /**
     * Bridges operator web view requests to the screen. When properties arrive, the view shows
     * retry and the web view. The answer comes back through sendWebViewResult by operator id.
     */
    private fun createWebViewProxy(operator: Operator): WebViewDispatcher {
        return WebViewDispatcher(object : PropertiesListener {
            override fun onProperties(propertiesWebView: PropertiesWebView) {
                view?.showRetry()
                view?.showPropertiesWebView(propertiesWebView)
            }
        }, operator.id)
    }

    /**
     * The interval emits first after startDelay seconds, then every model.getOddsFormat() seconds.
     * Each tick starts a fresh observeMatchUi call, and flatMap merges their results. Example: a
     * delay of 0 loads at once, then repeats.
     */
    private fun startAutoRefresh(subMarket: SubMarket, useParent: Boolean, startDelay: Int) {
        Timber.d("startAutomaticRefreshMatch")

        refreshDisposable?.dispose()
        refreshDisposable =
            Observable.interval(startDelay.toLong(), model.getOddsFormat(), TimeUnit.SECONDS)
                .flatMap { _ ->
                    model.observeMatchUi(subMarket, useParent, true)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewData ->
                    if (viewData.availableSubMarkets != null && isSelectedSubmarketMissing(viewData)) {
                        // When the tracked submarket has disappeared, the refresh restarts on a
                        // default submarket instead of drawing this data.
                        pickDefaultSubmarket(viewData.availableSubMarkets)
                    } else {
                        onMatchViewDataLoaded(viewData)
                    }
                }, { error ->
                    Timber.e(error)
                    error.message?.let {
                        view?.showWarning(it)
                    }
                })
    }

    /**
     * True only when selectedSubmarket has the same id as the data's submarket and that id is
     * absent from availableSubMarkets. Example: selected 12, data 12, available [3, 7] gives true.
     * A null or different selection gives false.
     */
    private fun isSelectedSubmarketMissing(newViewData: MatchOddsViewData): Boolean {
        if (selectedSubmarket != null) {
            if (selectedSubmarket?.id == newViewData.subMarket?.id) {
                val checkSubmarket =
                    newViewData.availableSubMarkets?.firstOrNull { it.id == newViewData.subMarket?.id }
                return checkSubmarket == null
            }
        }

        return false
    }

    /**
     * Takes the first submarket marked available and returns if there is none. A top-level one
     * (parent 0) refreshes by itself. A child refreshes its parent group with useParent true when
     * that group is a slider, and otherwise refreshes itself.
     */
    private fun pickDefaultSubmarket(availableSubMarkets: List<SubMarket>?) {

        val selectedSubMarket =
            availableSubMarkets?.firstOrNull { subMarket -> subMarket.available } ?: return
        when (selectedSubMarket.parent) {
            0 -> {
                startAutoRefresh(selectedSubMarket, false, DEFAULT_START_DELAY)
            }

            else -> {
                val submarketGroup =
                    availableSubMarkets.firstOrNull { subMarket -> subMarket.id == selectedSubMarket.parent }
                when {
                    submarketGroup?.slider == true -> {
                        startAutoRefresh(submarketGroup, true, DEFAULT_START_DELAY)
                    }

                    else -> {
                        startAutoRefresh(selectedSubMarket, false, DEFAULT_START_DELAY)
                    }
                }
            }
        }
    }

    /**
     * Throws without selectedOdds, and does nothing without a matching operator or loaded data.
     * The bet form needs a login, or autologin with details whose login type is not BANKID, plus a
     * balance above 0.0. Otherwise the codes are: logged in gives 1305; credentials or disabled
     * registration give 1301; anything else gives 1303. Example: logged in with a balance of 0.0
     * gives 1305.
     */
    private fun handleOddsClick() {
        val odds = selectedOdds ?: throw IllegalArgumentException("Missing item odds")
        val operators = App.operatorsManager.operators.value
        val operator = operators.firstOrNull { odds.operatorOdds.operatorId == it.id }

        operator?.let {
            matchData?.let { viewData ->
                val balance = odds.balance
                // The bet form opens only with a usable operator session and a positive balance
                if ((odds.loggedInToOperator || (operator.autologin && operator.operatorDetail != null && operator.operatorDetail.loginType != LoginType.BANKID))
                    && balance != null && balance > 0.0
                ) {
                    // Both states are set, so toggleDetailsView returns to the bet form
                    // afterwards.
                    viewData.viewState = MatchOddsViewData.ViewState.PLACE_BET_VIEW
                    viewData.viewDetailsState = MatchOddsViewData.ViewState.PLACE_BET_VIEW
                    updateView(viewData, false)
                } else if (odds.loggedInToOperator) {
                    view?.showOperatorAction(operator, 1305)
                } else {
                    if (odds.hasCredentials) {
                        view?.showOperatorAction(operator, 1301)
                    } else {
                        if (!operator.registrationEnabled) {
                            view?.showOperatorAction(operator, 1301)
                        } else {
                            view?.showOperatorAction(operator, 1303)
                        }
                    }
                }
            }
        }
    }

    /**
     * Always clears loginRequired. 1301 and 1302 show a hint, 1303 and 1304 a warning, and 1305
     * info. Any other code only clears the flag.
     */
    override fun handleOperatorResult(operator: Operator, operatorResult: Int) {
        loginRequired = false
        when (operatorResult) {
            1301, 1302 -> {
                view?.showOperatorHint(operator, operatorResult)
            }

            1303, 1304 -> {
                view?.showOperatorWarning(operator, operatorResult)
            }

            1305 -> {
                view?.showOperatorInfo(operator, operatorResult)
            }
        }
    }

    /**
     * Throws when no proxy exists for the operator, for example when that operator had no
     * autologin details at the last resume.
     */
    override fun sendWebViewResult(result: String, operatorId: Int) {
        val proxy =
            webViewProxies[operatorId] ?: throw IllegalStateException("Missing webViewProxy")
        proxy.notifyCallback(result)
    }

    /**
     * The stake value is used as the sort index. The data is redrawn with submarketChanged true.
     */
    override fun onStakeChanged(stake: Int) {
        matchData?.let { data ->
            data.oddsSortIndex = stake
            data.toggleOddsSort(stake)
            updateView(data, true)
        }
    }

    /**
     * Matches the first submarket with this name. Selecting the current id does nothing. Otherwise
     * the refresh restarts with useParent false.
     */
    override fun onSubmarketNameChanged(name: String) {
        matchData?.let { viewData ->
            viewData.availableSubMarkets?.let { subMarkets ->

                subMarkets.firstOrNull { subMarket -> subMarket.name == name }?.let { subMarket ->
                    if (subMarket.id != viewData.subMarket?.id) {
                        startAutoRefresh(subMarket, false, DEFAULT_START_DELAY)
                    }
                }
            }
        }
    }

    /**
     * The selection is stored before the sign-in check, so retryPlaceBet and showPlaceBetView can
     * use it later.
     */
    override fun onOddsSelected(item: OddsViewData, oddIndex: Int) {
        selectedOdds = item
        selectedOddIndex = oddIndex

        val playerDetails = App.userManager.currentUser
        if (playerDetails == null) {
            view?.showAuthRequired()
            return
        }

        val lastCountryCode = LocationPrefs.latestCountryCode

        // The geo guard interrupts only when a stored country code exists, it passes
        // isValidNumber, the user's address country passes isValidCountry, and DialogPrefs allows
        // the dialog. The flow then continues through retryPlaceBet or showPlaceBetView.
        if (!lastCountryCode.isNullOrEmpty()) {
            val isValidNumber = PhoneFormatter.isValidNumber(lastCountryCode)
            if (isValidNumber && PhoneFormatter.isValidCountry(playerDetails.addressCountry.id)) {
                val showGeoGuardDialog = DialogPrefs.shouldShowGeoGuardDialog()
                if (showGeoGuardDialog) {
                    view?.showGeoGuard()
                    return
                }
            }
        }

        handleOddsClick()
    }

    /**
     * Finds the submarket by name and skips it if it is already current. If some entry has it as
     * parent, the first such child is refreshed, with useParent true when the chosen one is a
     * slider. Otherwise the selection is cleared and the chosen submarket refreshes with useParent
     * false.
     */
    override fun onSubmarketSelected(name: String) {
        Timber.d("selected submarket: $name")
        matchData?.let { viewData ->
            viewData.availableSubMarkets?.let { subMarkets ->

                subMarkets.firstOrNull { subMarket -> subMarket.name == name }
                    ?.let { selectedSubmarket ->
                        Timber.d("selected submarketId: ${selectedSubmarket.name}")
                        if (selectedSubmarket.id != viewData.subMarket?.id) {
                            val groupItemSubmarket =
                                subMarkets.indexOfFirst { o -> o.parent == selectedSubmarket.id }
                            Timber.d("groupItemSubmarket: $groupItemSubmarket")

                            when (groupItemSubmarket) {
                                -1 -> {
                                    view?.clearSubmarketSelection()
                                    startAutoRefresh(selectedSubmarket, false, DEFAULT_START_DELAY)
                                }

                                else -> {
                                    when {
                                        selectedSubmarket.slider -> {
                                            Timber.d("current submarket parent: true")
                                            startAutoRefresh(
                                                subMarkets[groupItemSubmarket],
                                                true,
                                                DEFAULT_START_DELAY
                                            )

                                        }

                                        else -> {
                                            startAutoRefresh(
                                                subMarkets[groupItemSubmarket],
                                                false,
                                                DEFAULT_START_DELAY
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Returns both view states to the odds table and redraws.
     */
    override fun clearHighlight() {
        matchData?.let { viewData ->
            viewData.viewState = MatchOddsViewData.ViewState.ODDS_VIEW
            viewData.viewDetailsState = MatchOddsViewData.ViewState.ODDS_VIEW
            updateView(viewData, false)
        }
    }

    override fun retryPlaceBet(retry: Boolean) {
        if (retry) {
            handleOddsClick()
        }
    }

    /**
     * Switches to the bet form only when the stored index points to an odd with an oddsId. This
     * way updateView's PLACE_BET_VIEW branch does not throw.
     */
    override fun showPlaceBetView() {
        matchData?.let { viewData ->
            selectedOdds?.let { odds ->
                selectedOddIndex?.let { oddIndex ->
                    val operatorOdds = odds.operatorOdds
                    operatorOdds.odds.getOrNull(oddIndex)?.oddsId?.let {
                        viewData.viewState = MatchOddsViewData.ViewState.PLACE_BET_VIEW
                        viewData.viewDetailsState = MatchOddsViewData.ViewState.PLACE_BET_VIEW
                        updateView(viewData, false)
                    }
                }
            }
        }
    }

    /**
     * The state is set to PLAYING last. highlightSelected reads it to toggle a single stream off.
     */
    private fun startPlayer(highlightUrl: String) {
        Timber.d("showPlayer")
        view?.openPlayer(highlightUrl)
        view?.selectStream(selectedStreamIndex)
        playerState = PlayerState.PLAYING
    }

    /**
     * Resets the selection to -1, so the paused-replay check in updateView no longer fires.
     */
    override fun closePlayer() {
        Timber.d("closePlayer")
        selectedStreamIndex = -1
        playerState = PlayerState.CLOSED
        view?.hidePlayer()
        view?.resetPlayer()
    }

    /**
     * Leaving the details view goes back to viewDetailsState, either the odds table or the bet
     * form. Any other state enters the details view.
     */
    override fun toggleDetailsView() {
        matchData?.let { viewData ->
            if (viewData.viewState == MatchOddsViewData.ViewState.MATCH_DETAILS_VIEW) {
                viewData.viewState = viewData.viewDetailsState
            } else {
                viewData.viewState = MatchOddsViewData.ViewState.MATCH_DETAILS_VIEW
            }
            updateView(viewData, false)
        }
    }

    /**
     * Only records the state. The next updateView with a selected stream calls highlightSelected
     * again, which starts the player.
     */
    override fun pausePlayer() {
        Timber.d("pausePlayer")
        playerState = PlayerState.PAUSED
    }

    private fun onMatchViewDataLoaded(newMatchData: MatchOddsViewData) {
        // Carries the view state of the previous data over; without previous data it counts as a change
        val submarketChanged: Boolean = matchData?.let { existingData ->
            val changed = existingData.subMarket?.id != newMatchData.subMarket?.id
            newMatchData.viewState = existingData.viewState
            newMatchData.viewDetailsState = existingData.viewDetailsState
            // Sort settings are kept only within the same submarket. A changed submarket keeps the
            // sort that came with the new data.
            if (!changed) {
                newMatchData.oddsSortState = existingData.oddsSortState
                newMatchData.oddsSortIndex = existingData.oddsSortIndex
            }
            return@let changed
        } ?: true

        // Stored before drawing, so handlers called during updateView see the new data.
        matchData = newMatchData
        updateView(newMatchData, submarketChanged)
    }

    /**
     * Always redraws the header. The body depends on viewState, and PLACE_BET_VIEW throws if the
     * selected odds, the index or its oddsId is missing. Streams, the player replay and the stream
     * button are updated afterwards.
     */
    private fun updateView(viewData: MatchOddsViewData, submarketChanged: Boolean) {
        Timber.d("update view")
        view?.apply {
            showRetry()
            showFlag(viewData.matchViewData.match.flagUrl)
            showTitle(viewData.title)
            showMatch(viewData.matchViewData)

            when (viewData.viewState) {
                MatchOddsViewData.ViewState.MATCH_DETAILS_VIEW -> {
                    viewData.matchViewData.match.let {
                        showMatchDetails(it, viewData.tableLabels)
                        showDetailsView()
                    }
                }

                MatchOddsViewData.ViewState.ODDS_VIEW -> viewData.update(submarketChanged)

                MatchOddsViewData.ViewState.PLACE_BET_VIEW -> {
                    val odds = selectedOdds ?: throw IllegalArgumentException("Missing item odds")
                    val oddPosition =
                        selectedOddIndex ?: throw IllegalArgumentException("Missing odd index")
                    odds.operatorOdds.odds.getOrNull(oddPosition)?.oddsId?.let {
                        showPlaceBetForm()
                        showSelectedOdds(viewData.subMarket?.name)
                        showPlaceBet(
                            viewData.matchViewData,
                            odds.operatorOdds.operatorId,
                            it,
                            odds.operatorOdds.odds,
                            viewData.subMarket?.id
                        )
                    } ?: run {
                        throw IllegalArgumentException("Missing oddsId $oddPosition")
                    }
                }

                else -> {}
            }

            updateStreams(viewData.matchViewData.match)

            // Replays the stream selected before the pause. With one stream, PAUSED is not
            // PLAYING, so it plays again rather than closing.
            if (playerState == PlayerState.PAUSED && selectedStreamIndex >= 0) {
                highlightSelected(selectedStreamIndex)
            }

            if (viewData.showMatchEventsInfoButton) {
                showStreamButton()
            }

            // The layout refresh is held back while an operator registration action is pending.
            if (!loginRequired) {
                refreshLayout()
            }
        }
    }

    /**
     * Hides the odds table when there are no odds. Otherwise it sorts when a sort index exists and
     * shows the headers and rows. The submarket section is handled separately.
     */
    private fun MatchOddsViewData.update(submarketChanged: Boolean) {
        val odds = this.odds
        if (odds.isNullOrEmpty()) {
            view?.hideOdds()
        } else {
            oddsSortIndex?.let { sortOdds() }
            view?.showOddsSortState(oddsSortState)
            view?.showOddsHeaders(
                subMarketHeader1,
                subMarketHeader2,
                subMarketHeader3
            )
            view?.showOdds(odds, submarketChanged)
            view?.showOddsTable()
        }
        val availableSubmarkets = availableSubMarkets
        if (availableSubmarkets.isNullOrEmpty()) {
            view?.hideSubmarkets()
        } else {
            this.updateSubmarkets()
        }
    }

    /**
     * Top-level submarkets (parent 0) become group items. The marked group is the current
     * submarket when it is top-level, or else its parent. For a child, a slider parent stores
     * submarketGroup and moves the slider, while other parents list all siblings.
     */
    private fun MatchOddsViewData.updateSubmarkets() {

        availableSubMarkets?.let { availableSubmarkets ->
            view?.clearSubmarkets()

            val parents = availableSubmarkets.filter { sub -> sub.parent == 0 }.ifEmpty { null }
            parents?.let { availableParents ->
                synchronized(this@MatchPresenter) {
                    view?.showGroupItems(availableParents.map { subMarket ->
                        SubMarketItemViewData(
                            subMarket.name,
                            if (this.subMarket?.parent == 0) {
                                subMarket.id == this.subMarket?.id
                            } else {
                                subMarket.id == this.subMarket?.parent
                            }
                        )
                    })
                }
            }

            // A top-level submarket has no child row to select, so the selection is cleared.
            if (this.subMarket?.parent == 0) {
                view?.clearSubmarketSelection()
            } else {
                when {
                    availableSubmarkets.firstOrNull { it.id == this.subMarket?.parent }?.slider == true -> {
                        // This list is what scrollToIndex indexes into.
                        submarkets = submarketGroup
                        submarketGroupItemIndex?.let {
                            view?.updateSubmarketPosition(
                                submarkets?.size ?: 0, this.subMarket?.name, it
                            )
                        }
                    }

                    else -> {
                        // Siblings are entries with the same parent as the current submarket, and
                        // the current one is marked selected.
                        availableSubmarkets.filter { sub -> sub.parent == this.subMarket?.parent }
                            .ifEmpty { null }?.let { availableChilds ->

                                view?.showSubmarketItems(availableChilds.map { subMarket ->
                                    SubMarketItemViewData(
                                        subMarket.name, this.subMarket?.id == subMarket.id
                                    )
                                }, false)
                                view?.showSubmarketSection()
                            }
                    }
                }
            }
        }
    }

    /**
     * Live matches offer every highlight, while other statuses leave out livestreams. If nothing
     * remains, a completed match hides the list and any other status disables it. Example: an
     * upcoming match with only a livestream gets a disabled list.
     */
    private fun updateStreams(match: Match) {
        if (match.highlights.isNullOrEmpty()) {
            hideStreamList()
        } else {
            val availableStreams = when (match.status) {
                Match.MatchStatus.LIVE -> match.highlights
                else ->
                    match.highlights?.filter { it.highlightType != Highlight.HighlightType.LIVESTREAM }
            }
            if (availableStreams?.isNotEmpty() == true) {
                showStreamList(availableStreams)
            } else if (match.status == Match.MatchStatus.COMPLETED) {
                hideStreamList()
            } else {
                disableStreamList()
            }
        }
    }

    /**
     * Empties the streams and passes the current selection and state to the view.
     */
    private fun hideStreamList() {
        streamListState = StreamListState.HIDED
        streams = emptyList()

        view?.updateStreams(streams, selectedStreamIndex, streamListState)
    }

    /**
     * Also empties the streams, but the view receives DISABLED instead of HIDED.
     */
    private fun disableStreamList() {
        streamListState = StreamListState.DISABLED
        streams = emptyList()

        view?.updateStreams(streams, selectedStreamIndex, streamListState)
    }

    /**
     * The parameter shadows the field, so this.streams is the stored list.
     */
    private fun showStreamList(streams: List<Highlight>) {
        streamListState = StreamListState.OPENED
        this.streams = streams

        view?.updateStreams(this.streams, selectedStreamIndex, streamListState)
    }

    /**
     * The URL is delivered on the main thread and then played. A failure shows a fixed message and
     * logs the error.
     */
    private fun fetchStreamLink(stream: Highlight) {
        streamLinkDisposable = model.fetchLivestreamUrl(stream, stream.highlightUrl)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ liveStreamUrl ->
                startPlayer(liveStreamUrl)
            }, { error ->
                showError("Failed to get stream link")
                Timber.e(error, "Get Stream link error")
            })
    }

    /**
     * Unlike onPause, disposes the composite, so it accepts no further loads.
     */
    override fun destroy() {
        refreshDisposable?.dispose()
        streamLinkDisposable?.dispose()
        matchDisposable?.dispose()
        disposables.dispose()
    }

    /**
     * PAUSED makes updateView replay the selected stream. PLAYING lets a single stream toggle off.
     */
    enum class PlayerState {
        CLOSED,
        PAUSED,
        PLAYING
    }

    /**
     * Passed to view.updateStreams with the stream list.
     */
    enum class StreamListState {
        OPENED,
        HIDED,
        DISABLED
    }
}
