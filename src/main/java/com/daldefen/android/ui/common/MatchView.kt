/*
 * Renders one sports match as a custom LinearLayout, used either as a compact list row or as a
 * details header depending on viewType. The constructor inflates the layout, looks up the fixed
 * child views and starts the pulse animator. bind then resets all transient views and repaints
 * them from an ItemViewData.MatchViewData, choosing among combat, tennis and plain score layouts
 * and among live, postponed, cancelled and interrupted states. Two process-wide subjects in the
 * companion drive every instance: one flips the header's live text colour every 250 ms, the other
 * restarts each live row's pulsing dot every two seconds so rows pulse in step. Subscriptions made
 * in bind are kept on the view, also added to the caller's CompositeDisposable, and disposed on
 * the next bind or in release.
 */
package com.daldefen.android.ui.common

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.ui.match.Sport
import com.squareup.picasso.Picasso
import app.ui.helpers.setGone
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.model2.Match
import app.util2.MatchTimeFormatter
import java.util.concurrent.TimeUnit

/**
 * tvIconPlacement and viewType must be set before bind, because bind and the helpers it calls read
 * them to decide which views to show.
 */
class MatchView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    /**
     * Suppresses the lint check for ignored subscribe results, since the companion init keeps
     * neither Disposable and the tickers run once the companion is initialised.
     */
    @SuppressLint("CheckResult")
    companion object {

        /**
         * Fed with alternating true/false values by the 250 ms ticker. As a PublishSubject it
         * replays nothing, so a subscriber only sees values emitted after it subscribes.
         */
        private val liveStatusSubject = PublishSubject.create<Boolean>()
        /**
         * Emits true every two seconds on the main thread; list rows bound to a live match restart
         * their pulse on each emission.
         */
        private val animationSubject = PublishSubject.create<Boolean>()

        /**
         * Returns the shared subject itself, so callers can subscribe to it and also push values
         * that every subscribed view receives.
         */
        fun getAnimationSubject(): PublishSubject<Boolean> {
            return animationSubject
        }

        fun getLiveStatusSubject(): PublishSubject<Boolean> {
            return liveStatusSubject
        }

        // Shared tickers: a fast one toggling the live text colour and a slow one restarting the pulse animation
        init {
            // interval emits on RxJava's computation scheduler by default and there is no
            // observeOn here, so these values arrive off the main thread. Tick 0 maps to true, 1
            // to false, 2 to true, giving a colour flip every 250 ms and a full cycle every 500
            // ms.
            Observable.interval(250, TimeUnit.MILLISECONDS)
                    .map { it % 2 == 0L }
                    .subscribe { liveStatusSubject.onNext(it) }

            // observeOn moves each tick to the main thread before it reaches animationSubject, so
            // subscribers such as the one in updateLiveState can drive the animator directly.
            Observable.interval(2, TimeUnit.SECONDS)
                    .map { true }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { animationSubject.onNext(it) }
        }
    }

    /**
     * Callback handed through bind to the bet information click handler.
     */
    interface ActionListener {

        fun onAction()
    }

    /**
     * HEADER puts the TV icon of a finished match in the header; SCORE lets setTvIcon choose
     * between tvIcon and tvIconInLiveTime.
     */
    enum class TvIconPlacement {
        HEADER, SCORE
    }

    /**
     * LIST shows league info, the pulsing dot and times in the score area; DETAILS hides league
     * info and uses the header live text, the progress bar and the tennis set grid.
     */
    enum class ViewType {
        LIST, DETAILS
    }

    var tvIconPlacement = TvIconPlacement.SCORE
    var viewType = ViewType.LIST

    /**
     * Set only while bound to a live match in LIST mode; disposed at the start of each bind and in
     * release.
     */
    private var scoreSubscription: Disposable? = null

    /**
     * The tennis grid fields are lateinit because their views exist only after tennisStub
     * inflates. They are assigned in setTennisScore and must not be read before that has run.
     */
    private lateinit var setScoreTennisBottom: TextView
    private lateinit var setScoreTennisTop: TextView

    private lateinit var gamePointTop: TextView
    private lateinit var gamePointBottom: TextView

    /**
     * Per-set views for the top row, selected by set number 1 to 6 in updateSetScore.
     */
    private lateinit var set1Top: TextView
    private lateinit var set2Top: TextView
    private lateinit var set3Top: TextView
    private lateinit var set4Top: TextView
    private lateinit var set5Top: TextView
    private lateinit var set6Top: TextView

    private lateinit var set1Bottom: TextView
    private lateinit var set2Bottom: TextView
    private lateinit var set3Bottom: TextView
    private lateinit var set4Bottom: TextView
    private lateinit var set5Bottom: TextView
    private lateinit var set6Bottom: TextView

    /**
     * Secondary figures paired with each set view; setSplitText fills and shows them only when the
     * set text contains a dot.
     */
    private lateinit var tb1Top: TextView
    private lateinit var tb2Top: TextView
    private lateinit var tb3Top: TextView
    private lateinit var tb4Top: TextView
    private lateinit var tb5Top: TextView
    private lateinit var tb6Top: TextView

    private lateinit var tb1Bottom: TextView
    private lateinit var tb2Bottom: TextView
    private lateinit var tb3Bottom: TextView
    private lateinit var tb4Bottom: TextView
    private lateinit var tb5Bottom: TextView
    private lateinit var tb6Bottom: TextView

    private val containerView: View
    private val headerContainer: View
    private val timeText: TextView

    private val leagueFlag: ImageView
    private val leagueName: TextView

    private val sportIcon: ImageView
    private val sportIconLeft: ImageView
    private val tvIcon: ImageView
    private val tvIconInHeader: ImageView
    private val tvIconInLiveTime: ImageView

    private val homeFlag: ImageView
    private val homeName: TextView

    private val awayFlag: ImageView
    private val awayName: TextView

    private val liveTextInHeader: TextView
    private val liveProgressContainer: View
    private val liveProgressBar: ProgressBar
    private val liveTimeInHeader: TextView

    private val liveStatusInScore: ImageView
    private val liveTimeInScore: TextView

    private val liveScoreHome: AppCompatTextView

    /**
     * Created once in initAnimator and reused across binds.
     */
    private var pulseAnimator: ObjectAnimator? = null

    private val betInformation: TextView

    /**
     * Set only for live matches in DETAILS mode, where the header live text is visible.
     */
    private var liveColorSubscription: Disposable? = null

    /**
     * bind clears every callback and message queued through this handler, so nothing posted during
     * a previous binding runs against new data.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val combatContainer: View
    private val combatDetails: TextView

    /**
     * After its first inflate the stub is detached from the hierarchy, which setTennisScore
     * detects through its null parent.
     */
    private val tennisStub: ViewStub

    init {
        // Inflates match_layout into this view, so the findViewById lookups below search the
        // inflated children and must come after this call.
        inflate(context, com.daldefen.android.R.layout.match_layout, this)

        containerView = findViewById(com.daldefen.android.R.id.match_container)
        headerContainer = findViewById(com.daldefen.android.R.id.match_header_container)
        timeText = findViewById(com.daldefen.android.R.id.match_time)

        leagueFlag = findViewById(com.daldefen.android.R.id.league_flag)
        leagueName = findViewById(com.daldefen.android.R.id.league_name)

        sportIcon = findViewById(com.daldefen.android.R.id.icon_sport)
        sportIconLeft = findViewById(com.daldefen.android.R.id.icon_sport_left)
        tvIcon = findViewById(com.daldefen.android.R.id.tv_icon)
        tvIconInHeader = findViewById(com.daldefen.android.R.id.tv_icon_in_header)
        tvIconInLiveTime = findViewById(com.daldefen.android.R.id.tv_icon_in_live_time)

        homeFlag = findViewById(com.daldefen.android.R.id.home_flag)
        homeName = findViewById(com.daldefen.android.R.id.home_name)

        awayFlag = findViewById(com.daldefen.android.R.id.away_flag)
        awayName = findViewById(com.daldefen.android.R.id.away_name)

        liveTextInHeader = findViewById(com.daldefen.android.R.id.live_text_in_header)
        liveProgressContainer = findViewById(com.daldefen.android.R.id.live_progress_container)
        liveProgressBar = findViewById(com.daldefen.android.R.id.live_progress_bar)
        liveTimeInHeader = findViewById(com.daldefen.android.R.id.live_time_in_header)

        liveStatusInScore = findViewById(com.daldefen.android.R.id.live_status_in_score)
        liveTimeInScore = findViewById(com.daldefen.android.R.id.live_time_in_score)

        liveScoreHome = findViewById(com.daldefen.android.R.id.live_score_home)
        val liveScoreTextDefaultColor = liveTimeInHeader.currentTextColor

        betInformation = findViewById(com.daldefen.android.R.id.bet_information)

        combatContainer = findViewById(com.daldefen.android.R.id.combat_container)
        combatDetails = findViewById(com.daldefen.android.R.id.combat_details)

        tennisStub = findViewById(com.daldefen.android.R.id.tennis_stub)

        // Starts the pulse at construction; bind then hides liveStatusInScore unless the match is
        // live in LIST mode.
        initAnimator()
    }

    private fun setLiveTextColor(@ColorInt color: Int) {
        liveTextInHeader.setTextColor(color)
    }

    /**
     * Picks one of three live presentations. Not live: header text invisible, dot gone, pulse
     * ended. Live in DETAILS: header text shown and dot gone, with the colour flicker set up by
     * bind. Live in LIST: dot shown and pulsing, restarted on every animationSubject tick.
     */
    private fun updateLiveState(
            isLive: Boolean,
            compositeDisposable: CompositeDisposable) {
        if (!isLive) {
            liveTextInHeader.setInvisible()
            liveStatusInScore.setGone()
            stopAnimation()
        } else if (viewType == ViewType.DETAILS) {
            liveTextInHeader.setVisible()
            liveStatusInScore.setGone()
            stopAnimation()
        } else {
            startAnimation()
            liveStatusInScore.setVisible()
            liveTextInHeader.setInvisible()
            // The subscriber runs on the main thread because animationSubject is fed after
            // observeOn(mainThread). bind disposes the previous scoreSubscription first, so one
            // view holds at most one.
            scoreSubscription = animationSubject.subscribe { startAnimation() }
            // Also registered with the caller's container, so clearing that container stops the
            // restarts even without release.
            scoreSubscription?.let { compositeDisposable.add(it) }
        }
    }

    /**
     * Empty text changes nothing. In LIST the text goes to the score area, where later score or
     * status text may replace it; in DETAILS it goes to the header.
     */
    private fun setLiveTimeText(text: String) {
        if (text.isEmpty()) return

        if (viewType == ViewType.LIST) {
            liveTimeInScore.text = text
            liveTimeInScore.setVisible()
        } else {
            liveTimeInHeader.text = text
            liveTimeInHeader.setVisible()
        }
    }

    /**
     * Writes to liveTimeInScore in both view types; bind calls it after the score methods, so its
     * label replaces their text.
     */
    private fun setStatusText(text: String) {
        if (text.isEmpty()) return

        liveTimeInScore.text = text
        liveTimeInScore.setVisible()
    }

    /**
     * Routes text to the top or bottom row of column set. top != reversed picks the top row, so
     * top=true with reversed=true lands in the bottom row. A set outside 1 to 6 matches no branch
     * and is ignored; for example a seventh column is dropped.
     */
    private fun updateSetScore(set: Int, top: Boolean, reversed: Boolean, text: String, bold: Boolean = false) {
        when (set) {
            1 -> if (top != reversed) {
                setSplitText(set1Top, tb1Top, text, bold)
            } else {
                setSplitText(set1Bottom, tb1Bottom, text, bold)
            }

            2 -> if (top != reversed) {
                setSplitText(set2Top, tb2Top, text, bold)
            } else {
                setSplitText(set2Bottom, tb2Bottom, text, bold)
            }

            3 -> if (top != reversed) {
                setSplitText(set3Top, tb3Top, text, bold)
            } else {
                setSplitText(set3Bottom, tb3Bottom, text, bold)
            }

            4 -> if (top != reversed) {
                setSplitText(set4Top, tb4Top, text, bold)
            } else {
                setSplitText(set4Bottom, tb4Bottom, text, bold)
            }

            5 -> if (top != reversed) {
                setSplitText(set5Top, tb5Top, text, bold)
            } else {
                setSplitText(set5Bottom, tb5Bottom, text, bold)
            }

            6 -> if (top != reversed) {
                setSplitText(set6Top, tb6Top, text, bold)
            } else {
                setSplitText(set6Bottom, tb6Bottom, text, bold)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setScoreText(score: String, reversed: Boolean) {
        // Both patterns must match the whole string: simple takes a bracketed pair like "(30-15)",
        // tennis takes a pair followed by a bracketed pair like "6-4 (30-15)".
        val simple = Regex("^\\((.+)-(.+)\\)$")
        val tennis = Regex("^(.+)-(.+) \\((.*)-(.*)\\)$")

        val simpleMatchResult = simple.find(score)
        val tennisMatchResult = tennis.find(score)

        // The tennis form is tested first, so a string that fits both patterns is shown in tennis
        // form. Example: "6-4 (30-15)" with reversed gives "4 - 6 (15 - 30)", each part trimmed.
        if (tennisMatchResult != null) {
            val left = tennisMatchResult.groupValues[1]
            val right = tennisMatchResult.groupValues[2]
            val setLeft = tennisMatchResult.groupValues[3]
            val setRight = tennisMatchResult.groupValues[4]

            if (!reversed) {
                liveTimeInScore.text = "${left.trim()} - ${right.trim()} (${setLeft.trim()} - ${setRight.trim()})"
            } else {
                liveTimeInScore.text = "${right.trim()} - ${left.trim()} (${setRight.trim()} - ${setLeft.trim()})"
            }

            liveTimeInScore.setVisible()
        } else if (simpleMatchResult != null) {
            val setLeft = simpleMatchResult.groupValues[1]
            val setRight = simpleMatchResult.groupValues[2]

            if (!reversed) {
                liveTimeInScore.text = "(${setLeft.trim()} - ${setRight.trim()})"
            } else {
                liveTimeInScore.text = "(${setRight.trim()} - ${setLeft.trim()})"
            }

            liveTimeInScore.setVisible()
        } else if (!score.isBlank()) {
            liveTimeInScore.text = score
            liveTimeInScore.setVisible()
        } else {
            liveTimeInScore.setGone()
        }
    }

    /**
     * Splits on the first dot, because the lazy first group stops there: "7.5" puts 7 on top and 5
     * below, "7.6.3" puts 7 and 6.3. With no dot, or a dot only at the start or end, the whole
     * text goes on top and the bottom view is gone.
     */
    private fun setSplitText(top: TextView, bottom: TextView, text: String, bold: Boolean) {
        val pattern = Regex("^(.+?)\\.(.+)$")
        val match = pattern.find(text)

        match?.let {
            val setLeft = it.groupValues[1]
            val setRight = it.groupValues[2]

            top.text = setLeft
            top.setVisible()
            // Bold only switches the top view's colour to textColorPrimary; the bottom view and
            // the typeface are not touched.
            if (bold) {
                top.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
            }
            bottom.text = setRight
            bottom.setVisible()
        } ?: kotlin.run {
            top.text = text
            top.setVisible()
            if (bold) {
                top.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
            }
            bottom.setGone()
        }
    }

    /**
     * Fades the dot 0 to 1 to 0 over two seconds and then plays that in reverse, endlessly. One
     * pass lasts as long as the animationSubject period, which restarts it anyway.
     */
    private fun initAnimator() {
        pulseAnimator = ObjectAnimator.ofFloat(liveStatusInScore, "alpha", 0f, 1f, 0f).also {
            it.interpolator = AccelerateDecelerateInterpolator()
            it.duration = TimeUnit.SECONDS.toMillis(2)
            it.repeatCount = ValueAnimator.INFINITE
            it.repeatMode = ValueAnimator.REVERSE
        }
        startAnimation()
    }

    /**
     * Ends the animator first so that each call restarts the pulse from its beginning.
     */
    private fun startAnimation() {
        stopAnimation()
        pulseAnimator?.start()
    }

    /**
     * end() jumps the animator to its final values; a call is skipped when the animator has not
     * started.
     */
    private fun stopAnimation() {
        pulseAnimator?.also {
            if (it.isStarted) {
                it.end()
            }
        }
    }

    /**
     * Shows the combat panel with a left or right winner arrow as background, chosen by
     * homeWinner, and the raw score text.
     */
    private fun setCombatScore(viewData: ItemViewData.MatchViewData) {
        combatContainer.setVisible()

        combatContainer.background = if (viewData.homeWinner) {
            ContextCompat.getDrawable(context, R.drawable.arrow_winner_left)
        } else {
            ContextCompat.getDrawable(context, R.drawable.arrow_winner_right)
        }

        combatDetails.text = viewData.match.score.text
    }

    @SuppressLint("SetTextI18n")
    private fun setScoresView(viewData: ItemViewData.MatchViewData) {
        // Branch order matters. A completed combat match with score text uses the combat panel;
        // otherwise tennis in DETAILS uses the set grid; otherwise a non-combat match needs both
        // scores. A combat match that fails the first test gets no score, and tennis in LIST falls
        // through to the plain score.
        if (viewData.isCombat && (viewData.match.status == Match.MatchStatus.COMPLETED)
                && viewData.match.score.text.isNotEmpty()) {
            setCombatScore(viewData)
        } else if (ConfigurationRepository.findSportById(viewData.match.sportId) == Sport.TENNIS
                && viewType == ViewType.DETAILS) {
            setTennisScore(viewData)
        } else if (!viewData.isCombat
                && !viewData.leftScore.isNullOrBlank()
                && !viewData.rightScore.isNullOrBlank()) {

            // For example leftScore 2 and rightScore 1 give "2 - 1". bind cleared and hid this
            // view first, so a match that reaches no branch keeps it hidden.
            liveScoreHome.text = "${viewData.leftScore} - ${viewData.rightScore}"

            liveScoreHome.setVisible()

            // The detailed score string is parsed only when present. It writes into
            // liveTimeInScore and so replaces any live time placed there earlier in bind.
            if (viewData.match.score.text.isNotEmpty()) {
                setScoreText(viewData.match.score.text, viewData.reversed)
            }
        }
    }

    /**
     * Returns early only for a blank left score; a null left score still builds the grid.
     */
    private fun setTennisScore(viewData: ItemViewData.MatchViewData) {
        if (viewData.leftScore?.isBlank() == true) {
            return
        }

        // On the first call the stub still has a parent, so it is inflated and replaced by the
        // grid. Later calls skip inflate, and setVisibility on an inflated ViewStub is applied to
        // the inflated layout.
        tennisStub.takeIf { it.parent != null }?.apply {
            inflate()
        } ?: tennisStub.setVisible()

        // Repeated on every call; once inflated, the lookups find the same views each time.
        setScoreTennisTop = findViewById(R.id.set_score_top)
        setScoreTennisBottom = findViewById(R.id.set_score_bottom)

        gamePointTop = findViewById(R.id.game_point_top)
        gamePointBottom = findViewById(R.id.game_point_bottom)

        set1Top = findViewById(R.id.set1_top)
        set2Top = findViewById(R.id.set2_top)
        set3Top = findViewById(R.id.set3_top)
        set4Top = findViewById(R.id.set4_top)
        set5Top = findViewById(R.id.set5_top)
        set6Top = findViewById(R.id.set6_top)

        set1Bottom = findViewById(R.id.set1_bottom)
        set2Bottom = findViewById(R.id.set2_bottom)
        set3Bottom = findViewById(R.id.set3_bottom)
        set4Bottom = findViewById(R.id.set4_bottom)
        set5Bottom = findViewById(R.id.set5_bottom)
        set6Bottom = findViewById(R.id.set6_bottom)

        tb1Top = findViewById(R.id.tb1_top)
        tb2Top = findViewById(R.id.tb2_top)
        tb3Top = findViewById(R.id.tb3_top)
        tb4Top = findViewById(R.id.tb4_top)
        tb5Top = findViewById(R.id.tb5_top)
        tb6Top = findViewById(R.id.tb6_top)

        tb1Bottom = findViewById(R.id.tb1_bottom)
        tb2Bottom = findViewById(R.id.tb2_bottom)
        tb3Bottom = findViewById(R.id.tb3_bottom)
        tb4Bottom = findViewById(R.id.tb4_bottom)
        tb5Bottom = findViewById(R.id.tb5_bottom)
        tb6Bottom = findViewById(R.id.tb6_bottom)

        // A null or blank score leaves that view as it was inflated or as an earlier binding left
        // it.
        viewData.leftScore?.let {
            if (!it.isBlank()) {
                setScoreTennisTop.text = it
                setScoreTennisTop.setVisible()
            }
        }

        viewData.rightScore?.let {
            if (!it.isBlank()) {
                setScoreTennisBottom.text = it
                setScoreTennisBottom.setVisible()
            }
        }

        // Each match event whose time parses as a positive integer is treated as a set number: its
        // playerName is that set's text and isHomeTeam picks the row. Times "1", "2", "2" give
        // maxSetScore 2, so the current set goes in column 3; non-numeric times count as 0 and are
        // skipped.
        var maxSetScore = 0
        viewData.match.matchEvents.forEach {
            val set = it.time.toIntOrNull() ?: 0
            if (set > 0) {
                maxSetScore = if (set > maxSetScore) {
                    set
                } else {
                    maxSetScore
                }
                updateSetScore(set, it.isHomeTeam, viewData.reversed, it.playerName)
            }
        }

        val score = viewData.match.score.text

        val simple = Regex("^\\((.+)-(.+)\\)$")
        val tennis = Regex("^(.+)-(.+) \\((.*)-(.*)\\)$")

        val simpleMatchResult = simple.find(score)
        val tennisMatchResult = tennis.find(score)

        // Here the groups are read as current-set games, then points. "5-3 (40-15)" with
        // maxSetScore 2 writes 5 and 3 in bold into column 3 and 40 and 15 into the game point
        // views, swapped when reversed.
        if (tennisMatchResult != null) {
            val setLeft = tennisMatchResult.groupValues[1]
            val setRight = tennisMatchResult.groupValues[2]
            val pointLeft = tennisMatchResult.groupValues[3]
            val pointRight = tennisMatchResult.groupValues[4]

            updateSetScore(maxSetScore + 1, true, viewData.reversed, setLeft, true)
            updateSetScore(maxSetScore + 1, false, viewData.reversed, setRight, true)

            if (!viewData.reversed) {
                gamePointTop.text = pointLeft
                gamePointBottom.text = pointRight
            } else {
                gamePointTop.text = pointRight
                gamePointBottom.text = pointLeft
            }

            gamePointTop.setVisible()
            gamePointBottom.setVisible()
        } else if (simpleMatchResult != null) {
            updateSetScore(maxSetScore + 1, true, viewData.reversed, "0", true)
            updateSetScore(maxSetScore + 1, false, viewData.reversed, "0", true)

            val setLeft = simpleMatchResult.groupValues[1]
            val setRight = simpleMatchResult.groupValues[2]

            if (!viewData.reversed) {
                gamePointTop.text = setLeft
                gamePointBottom.text = setRight
            } else {
                gamePointTop.text = setRight
                gamePointBottom.text = setLeft
            }

            gamePointTop.setVisible()
            gamePointBottom.setVisible()
        }
    }

    /**
     * At most one of the three TV icons ends up visible. Unfinished matches show none; HEADER
     * placement uses the header icon; otherwise a non-live match with null or empty bet details
     * uses tvIcon, and each other case uses the icon beside the live time.
     */
    private fun setTvIcon(viewData: ItemViewData.MatchViewData) {
        if (!viewData.finished) {
            tvIcon.setGone()
            tvIconInHeader.setGone()
            tvIconInLiveTime.setGone()
        } else if (tvIconPlacement == TvIconPlacement.HEADER) {
            tvIconInHeader.setVisible()
            tvIcon.setGone()
            tvIconInLiveTime.setGone()
        } else if (viewData.betsDetails.isNullOrEmpty() &&
                viewData.match.status != Match.MatchStatus.LIVE) {
            tvIconInLiveTime.setGone()
            tvIcon.setVisible()
            tvIconInHeader.setGone()
        } else {
            tvIcon.setGone()
            tvIconInLiveTime.setVisible()
            tvIconInHeader.setGone()
        }
    }

    /**
     * Touches views directly, so it runs on the main thread. Transient views are reset first
     * because the same view is rebound to other matches. Later steps overwrite earlier ones in
     * liveTimeInScore: live time, then detailed score, then status label.
     */
    fun bind(
            viewData: ItemViewData.MatchViewData,
            compositeDisposable: CompositeDisposable,
            actionListener: ActionListener? = null

    ) {
        // Disposing both subscriptions first keeps the old match's colour flicker and pulse
        // restarts away from the new data.
        liveColorSubscription?.dispose()
        scoreSubscription?.dispose()

        betInformation.setGone()
        liveStatusInScore.setGone()
        combatContainer.setGone()
        liveProgressContainer.setInvisible()
        liveTimeInScore.setGone()

        mainHandler.removeCallbacksAndMessages(null)

        if (viewType == ViewType.LIST) {
            liveTextInHeader.setInvisible()
            liveProgressContainer.setInvisible()
            leagueFlag.setVisible()
            leagueName.setVisible()
        } else {
            leagueFlag.setInvisible()
            leagueName.setInvisible()
        }

        timeText.text = MatchTimeFormatter.formatMatchTime(viewData.match.matchTime)

        // Picasso cancels a pending request for the same ImageView when a new one starts, so a
        // rebound view does not receive the previous match's image.
        Picasso.get()
                .load(viewData.match.flagUrl)
                .into(leagueFlag)

        leagueName.text = viewData.match.tournamentName

        Picasso.get()
                .load(viewData.leftName)
                .into(homeFlag)

        homeName.text = viewData.rightName

        Picasso.get()
                .load(viewData.leftSubtitle)
                .into(awayFlag)

        awayName.text = viewData.rightSubtitle

        // An empty icon hides both icon views; otherwise LIST loads into sportIcon and DETAILS
        // into sportIconLeft, hiding the other.
        if (viewData.sportIcon.isEmpty()) {
            sportIconLeft.setGone()
            sportIcon.setGone()
        } else if (viewType == ViewType.LIST) {
            Picasso.get()
                    .load(viewData.sportIcon)
                    .into(sportIcon)

            sportIconLeft.setGone()
        } else {
            Picasso.get()
                    .load(viewData.sportIcon)
                    .into(sportIconLeft)

            sportIcon.setGone()
        }

        setLiveTimeText(viewData.match.liveStatus)

        // Cleared here so that when setScoresView writes no score, the previous match's score is
        // not shown.
        liveScoreHome.setInvisible()
        liveScoreHome.text = ""
        setScoresView(viewData)

        val isLive = viewData.match.status == Match.MatchStatus.LIVE
        updateLiveState(isLive, compositeDisposable)

        // The colour subscription is needed only in DETAILS, where the live text is visible.
        // observeOn moves the computation-thread ticks to the main thread before setTextColor
        // runs.
        if (viewData.match.status == Match.MatchStatus.LIVE &&
                viewType == ViewType.DETAILS) {
            liveColorSubscription = liveStatusSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { t: Boolean ->
                        if (t) {
                            setLiveTextColor(ContextCompat.getColor(context, R.color.live_status_color))
                        } else {
                            setLiveTextColor(ContextCompat.getColor(context, R.color.textColorPrimary2))
                        }
                    }

            liveColorSubscription?.let { compositeDisposable.add(it) }

            liveProgressBar.progress = viewData.match.progressPercentage.toInt()
            liveProgressContainer.setVisible()
        }

        when (viewData.match.status) {
            Match.MatchStatus.POSTPONED -> setStatusText(resources.getString(R.string.match_postponed))
            Match.MatchStatus.CANCELLED -> setStatusText(resources.getString(R.string.match_cancelled))
            Match.MatchStatus.INTERRUPTED -> setStatusText(resources.getString(R.string.match_interrupted))
            else -> Unit
        }

        // Null or blank bet details leave betInformation gone, as the reset set it. Otherwise it
        // is shown and its clicks go through actionListener, which may be null.
        viewData.betsDetails?.let {
            if (!it.isBlank()) {
                betInformation.setVisible()

                betInformation.setOnClickListener(CallbackClickListener(actionListener))
                betInformation.text = it
            }
        }

        setTvIcon(viewData)
    }

    fun setHeaderVisible(isVisible: Boolean) {
        if (isVisible) {
            headerContainer.setVisible()
        } else {
            headerContainer.setGone()
        }
    }

    /**
     * Tears down what bind and the constructor started: both subscriptions, the pulse animator and
     * pending Picasso loads for the league and team flags. The shared companion tickers keep
     * running.
     */
    fun release() {
        liveColorSubscription?.dispose()
        scoreSubscription?.dispose()
        pulseAnimator?.cancel()

        Picasso.get().cancelRequest(leagueFlag)
        Picasso.get().cancelRequest(homeFlag)
        Picasso.get().cancelRequest(awayFlag)
    }

    fun setContainerBackgroundColor(drawable: Drawable?) {
        containerView.background = drawable
    }
}
