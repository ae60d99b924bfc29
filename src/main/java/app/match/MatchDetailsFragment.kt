package app.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.App
import app.betting.PropertiesWebView
import app.betting.model.Operator
import app.model2.Highlight
import app.model2.Match
import app.model2.Odds
import app.mvp.BaseFragment
import app.mvp.HighlightView
import app.mvp.MatchListView
import app.operators2.OperatorWebViewFragment
import app.placebet.PlaceBetFragment
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import app.video.VideoPlayer
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.MatchViewData
import com.daldefen.android.ui.common.ItemViewData.OddsViewData
import com.daldefen.android.ui.common.ItemViewData.SubMarketItemViewData
import com.daldefen.android.ui.common.WebViewBaseFragment.ResultCallback
import com.daldefen.android.ui.match.MatchOddsViewData
import com.daldefen.android.ui.match.MatchPresenter
import com.daldefen.android.ui.operators.OperatorLoginActivity
import com.daldefen.android.ui.operators.OperatorRegisterActivity
import com.daldefen.android.ui.operators.OperatorDepositWithdrawalActivity
import com.daldefen.android.ui.operators.TransactionType
import com.squareup.picasso.Picasso

/**
 * The match screen: the header, the odds of each operator for the chosen submarket, the details
 * tabs (events, statistics, table), highlights and streams, and the place-bet form as a child.
 * Opened with a match (from a list row) or with its ids (from a match deep link).
 */
class MatchDetailsFragment : BaseFragment<MatchListView, HighlightView>(), MatchListView, ResultCallback {

    lateinit var videoPlayerContainer: ViewGroup
    var videoPlayer: VideoPlayer? = null

    private lateinit var flag: ImageView
    private lateinit var teams: TextView
    private lateinit var score: TextView
    private lateinit var status: TextView
    private lateinit var matchIdView: TextView
    private lateinit var streamsContainer: LinearLayout
    private lateinit var detailsButton: Button
    private lateinit var oddsSection: View
    private lateinit var oddsHeaders: List<TextView>
    private lateinit var oddsEmpty: TextView
    private lateinit var oddsList: RecyclerView
    private lateinit var selectedSubmarket: TextView
    private lateinit var submarketSlider: SeekBar
    private lateinit var detailsSection: View
    private lateinit var detailsPager: ViewPager
    private lateinit var placeBetContainer: View
    private lateinit var oddsAdapter: OddsAdapter
    private lateinit var groupsAdapter: SimpleTextAdapter
    private lateinit var itemsAdapter: SimpleTextAdapter
    private var pagerAdapter: MatchPagerAdapter? = null

    override fun createPresenter(): HighlightView {
        val arguments = arguments ?: throw IllegalArgumentException("Missing arguments")
        val match = arguments.getParcelable<Match>(EXTRA_MATCH)
        val matchId = arguments.getInt(EXTRA_MATCH_ID, -1).takeIf { it != -1 }
        val sportId = arguments.getInt(EXTRA_SPORT_ID, -1).takeIf { it != -1 }
        return MatchPresenter(MatchOddsLoader(match, matchId, sportId, App.operatorsManager))
    }

    override fun getTitle(): String = arguments?.getParcelable<Match>(EXTRA_MATCH)?.name.orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.match_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        flag = view.findViewById(R.id.match_flag)
        teams = view.findViewById(R.id.match_teams)
        score = view.findViewById(R.id.match_score)
        status = view.findViewById(R.id.match_status)
        matchIdView = view.findViewById(R.id.match_id)
        matchIdView.setOnClickListener { presenter?.showMatchInfo() }
        teams.setOnClickListener { presenter?.showMatchInfo() }
        streamsContainer = view.findViewById(R.id.streams_container)
        videoPlayerContainer = view.findViewById(R.id.video_player_container)
        videoPlayerContainer.setOnTouchListener(ControlsSwipeListener(view.context, view.context, this))
        detailsButton = view.findViewById(R.id.details_button)
        detailsButton.setOnClickListener { presenter?.toggleDetailsView() }
        oddsSection = view.findViewById(R.id.odds_section)
        oddsEmpty = view.findViewById(R.id.odds_empty)
        oddsHeaders = listOf(R.id.odds_header_1, R.id.odds_header_2, R.id.odds_header_3).mapIndexed { index, id ->
            view.findViewById<TextView>(id).apply { setOnClickListener { presenter?.onStakeChanged(index) } }
        }
        oddsAdapter = OddsAdapter(view.context, object : OddsAdapter.OddsItemClickListener {
            override fun onOddsClick(item: OddsViewData, position: Int) {
                presenter?.onOddsSelected(item, position)
            }
        })
        oddsList = view.findViewById(R.id.odds_list)
        oddsList.layoutManager = LinearLayoutManager(view.context)
        oddsList.adapter = oddsAdapter
        groupsAdapter = SimpleTextAdapter(object : SimpleTextAdapter.SimpleTextViewHolder.OnItemClickListener {
            override fun onItemClick(item: SubMarketItemViewData) {
                presenter?.onSubmarketSelected(item.title)
            }
        })
        itemsAdapter = SimpleTextAdapter(object : SimpleTextAdapter.SimpleTextViewHolder.OnItemClickListener {
            override fun onItemClick(item: SubMarketItemViewData) {
                presenter?.onSubmarketNameChanged(item.title)
            }
        })
        view.findViewById<RecyclerView>(R.id.submarket_groups).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = groupsAdapter
        }
        view.findViewById<RecyclerView>(R.id.submarket_items).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = itemsAdapter
        }
        selectedSubmarket = view.findViewById(R.id.selected_submarket)
        submarketSlider = view.findViewById(R.id.submarket_slider)
        submarketSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) presenter?.scrollToIndex(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        detailsSection = view.findViewById(R.id.details_section)
        detailsPager = view.findViewById(R.id.details_pager)
        listOf(R.id.tab_events, R.id.tab_statistics, R.id.tab_table).forEachIndexed { index, id ->
            view.findViewById<View>(id).setOnClickListener { selectTab(index) }
        }
        placeBetContainer = view.findViewById(R.id.place_bet_container)
    }

    private fun selectTab(tab: Int) {
        val adapter = pagerAdapter ?: return
        val index = when (tab) {
            0 -> adapter.indexOfMatchEventsFragment()
            1 -> adapter.indexOfMatchStatisticsFragment()
            else -> adapter.indexOfTournamentDetailsFragment()
        }
        if (index >= 0) detailsPager.currentItem = index
    }

    override fun onPause() {
        videoPlayer?.goToBackground()
        presenter?.pausePlayer()
        super.onPause()
    }

    override fun onDestroyView() {
        videoPlayer?.release()
        videoPlayer = null
        super.onDestroyView()
    }

    override fun showMatchId(matchId: Int) {
        matchIdView.text = getString(R.string.match_id, matchId)
    }

    override fun showAuthRequired() {
        startActivity(LoginIntentFactory(requireActivity()))
    }

    override fun showGeoGuard() {
        val content = layoutInflater.inflate(R.layout.geo_guard_dialog, null)
        content.findViewById<CheckBox>(R.id.never_show_again_checkbox).setOnCheckedChangeListener(ToggleListener)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.geo_guard_title)
            .setView(content)
            .setPositiveButton(R.string.geo_guard_continue) { _, _ -> presenter?.retryPlaceBet(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> presenter?.retryPlaceBet(false) }
            .show()
    }

    override fun showOperatorAction(operator: Operator, code: Int) {
        val message = when (code) {
            1301 -> R.string.operator_action_login
            1302 -> R.string.operator_action_login_stream
            1303 -> R.string.operator_action_register
            1304 -> R.string.operator_action_register_stream
            else -> R.string.operator_action_deposit
        }
        AlertDialog.Builder(requireContext())
            .setMessage(getString(message, operator.name))
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter?.handleOperatorResult(operator, code) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showOperatorHint(operator: Operator, code: Int) {
        startActivity(OperatorLoginActivity.newIntent(requireContext(), operator))
    }

    override fun showOperatorWarning(operator: Operator, code: Int) {
        startActivity(OperatorRegisterActivity.createIntent(requireContext(), operator))
    }

    override fun showOperatorInfo(operator: Operator, code: Int) {
        startActivity(OperatorDepositWithdrawalActivity.createIntent(requireContext(), operator, TransactionType.DEPOSIT))
    }

    override fun showPropertiesWebView(propertiesWebView: PropertiesWebView) {
        placeBetContainer.setVisible()
        childFragmentManager.beginTransaction()
            .add(R.id.place_bet_container, OperatorWebViewFragment.newInstance(propertiesWebView), WEB_VIEW_TAG)
            .commit()
    }

    override fun onResult(result: String, operatorId: Int) {
        childFragmentManager.findFragmentByTag(WEB_VIEW_TAG)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        presenter?.sendWebViewResult(result, operatorId)
    }

    override fun showFlag(flagUrl: String?) {
        if (!flagUrl.isNullOrEmpty()) Picasso.get().load(flagUrl).into(flag)
    }

    override fun showTitle(title: String) {
        setToolbarTitle(title)
    }

    override fun showMatch(matchViewData: MatchViewData) {
        val match = matchViewData.match
        teams.text = getString(R.string.match_teams, match.homeTeam, match.awayTeam)
        score.text = getString(R.string.match_score, matchViewData.leftScore, matchViewData.rightScore)
        status.text = if (match.status == Match.MatchStatus.LIVE) match.liveStatus.ifEmpty { match.status.name } else match.status.name
    }

    override fun showMatchDetails(match: Match, tableLabels: String) {
        val adapter = pagerAdapter
        if (adapter == null) {
            pagerAdapter = MatchPagerAdapter(childFragmentManager).apply {
                addFragment(MatchEventsFragment.newInstance(match))
                addFragment(MatchStatisticsFragment.newInstance(match))
                addFragment(TournamentDetailsFragment.newInstance(match, tableLabels))
            }
            detailsPager.adapter = pagerAdapter
        } else {
            (adapter.getItem(adapter.indexOfMatchEventsFragment()) as MatchEventsFragment).updateEvents(match.matchEvents)
            (adapter.getItem(adapter.indexOfMatchStatisticsFragment()) as MatchStatisticsFragment).submitStatistics(match.statistics)
        }
    }

    override fun showDetailsView() {
        oddsSection.setGone()
        placeBetContainer.setGone()
        detailsSection.setVisible()
    }

    override fun showPlaceBetForm() {
        detailsSection.setGone()
        oddsSection.setGone()
        placeBetContainer.setVisible()
    }

    override fun showSelectedOdds(subMarketName: String?) {
        selectedSubmarket.text = subMarketName.orEmpty()
    }

    override fun showPlaceBet(matchViewData: MatchViewData, operatorId: Int, oddsId: String, odds: List<Odds>, subMarketId: Int?) {
        if (childFragmentManager.findFragmentByTag(PLACE_BET_TAG) != null) return
        childFragmentManager.beginTransaction()
            .replace(R.id.place_bet_container, PlaceBetFragment.newInstance(matchViewData, operatorId, oddsId, odds, subMarketId ?: 0), PLACE_BET_TAG)
            .commitNow()
    }

    fun removePlaceBetFragment() {
        childFragmentManager.findFragmentByTag(PLACE_BET_TAG)?.let {
            childFragmentManager.beginTransaction().remove(it).commitNow()
        }
        placeBetContainer.setGone()
        presenter?.clearHighlight()
    }

    override fun showStreamButton() {
        detailsButton.setVisible()
    }

    override fun refreshLayout() {
        hideProgress()
    }

    override fun hideOdds() {
        oddsList.setGone()
        oddsHeaders.forEach { it.setGone() }
        oddsEmpty.setVisible()
    }

    override fun showOddsSortState(oddsSortState: MatchOddsViewData.OddsSortState) {
        val sorted = oddsSortState.name.substringAfter("INDEX_", "").substringBefore("_").toIntOrNull()
        oddsHeaders.forEachIndexed { index, header -> header.isSelected = index == sorted }
    }

    override fun showOddsHeaders(header1: String?, header2: String?, header3: String?) {
        listOf(header1, header2, header3).zip(oddsHeaders).forEach { (text, header) ->
            header.text = text.orEmpty()
            if (text == null) header.setGone() else header.setVisible()
        }
    }

    override fun showOdds(odds: List<OddsViewData>, submarketChanged: Boolean) {
        oddsAdapter.setItems(odds)
        if (submarketChanged) oddsList.scrollToPosition(0)
    }

    override fun showOddsTable() {
        detailsSection.setGone()
        placeBetContainer.setGone()
        oddsSection.setVisible()
        oddsEmpty.setGone()
        oddsList.setVisible()
    }

    override fun hideSubmarkets() {
        groupsAdapter.setItems(emptyList())
        itemsAdapter.setItems(emptyList())
    }

    override fun clearSubmarkets() {
        groupsAdapter.setItems(emptyList())
    }

    override fun clearSubmarketSelection() {
        itemsAdapter.setItems(emptyList())
        submarketSlider.setGone()
    }

    override fun showGroupItems(items: List<SubMarketItemViewData>) {
        groupsAdapter.setItems(items)
    }

    override fun showSubmarketItems(items: List<SubMarketItemViewData>, scroll: Boolean) {
        itemsAdapter.setItems(items)
    }

    override fun showSubmarketSection() {
        submarketSlider.setGone()
    }

    override fun updateSubmarketPosition(count: Int, name: String?, index: Int) {
        itemsAdapter.setItems(emptyList())
        submarketSlider.max = (count - 1).coerceAtLeast(0)
        submarketSlider.progress = index
        submarketSlider.setVisible()
        selectedSubmarket.text = name.orEmpty()
    }

    override fun updateStreams(streams: List<Highlight>, selectedIndex: Int, state: MatchPresenter.StreamListState) {
        streamsContainer.removeAllViews()
        if (state == MatchPresenter.StreamListState.HIDED) {
            streamsContainer.setGone()
            return
        }
        streamsContainer.setVisible()
        if (state == MatchPresenter.StreamListState.DISABLED) {
            streamsContainer.addView(Button(requireContext()).apply {
                setText(R.string.stream_not_available)
                isEnabled = false
            })
            return
        }
        streams.forEachIndexed { index, stream ->
            streamsContainer.addView(Button(requireContext()).apply {
                text = getString(
                    if (stream.highlightType == Highlight.HighlightType.LIVESTREAM) R.string.stream_live else R.string.stream_highlight,
                    index + 1
                )
                isSelected = index == selectedIndex
                setOnClickListener { presenter?.highlightSelected(index) }
            })
        }
    }

    override fun openPlayer(url: String) {
        videoPlayer?.release()
        videoPlayerContainer.removeAllViews()
        val player = VideoPlayer.create(url)
        player.initPlayer(requireContext(), requireActivity())
        player.prepare(url)
        videoPlayerContainer.addView(player.container)
        videoPlayerContainer.setVisible()
        videoPlayer = player
        player.play()
    }

    override fun selectStream(index: Int) {
        for (i in 0 until streamsContainer.childCount) {
            streamsContainer.getChildAt(i).isSelected = i == index
        }
    }

    override fun hidePlayer() {
        videoPlayerContainer.setGone()
    }

    override fun resetPlayer() {
        videoPlayer?.release()
        videoPlayer = null
        videoPlayerContainer.removeAllViews()
    }

    companion object Factory {
        private const val EXTRA_MATCH = "EXTRA_MATCH"
        private const val EXTRA_MATCH_ID = "EXTRA_MATCH_ID"
        private const val EXTRA_SPORT_ID = "EXTRA_SPORT_ID"
        private const val PLACE_BET_TAG = "place_bet"
        private const val WEB_VIEW_TAG = "operator_web_view"

        /** From a match row. */
        fun newInstance(match: Match) = MatchDetailsFragment().apply {
            arguments = Bundle().apply { putParcelable(EXTRA_MATCH, match) }
        }

        /** From a match deep link. */
        fun newInstance(matchId: Int, sportId: Int) = MatchDetailsFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_MATCH_ID, matchId)
                putInt(EXTRA_SPORT_ID, sportId)
            }
        }
    }
}
