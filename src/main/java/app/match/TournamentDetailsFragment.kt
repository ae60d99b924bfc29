/*
 * Shows one match's tournament context: the league table, each team's recent results, markers for
 * the two teams' positions beside the table, and a home-win, draw and away-win bar. newInstance
 * stores the Match and the table labels in the arguments, and onCreateView reads the labels and
 * picks the normal or reversed layout. onViewCreated binds every lateinit view field and only then
 * runs setupTournament, displayUserForm, displayHomeTeamPosition and setupRateBar, which all
 * depend on those fields. Rate and ValueComparator support the bar's ordering and percentages.
 */
package app.match

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.App
import app.model2.Match
import app.model2.TeamPositionChange
import app.model2.Row
import app.model2.TeamsForm
import app.model2.TournamentDetails
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.ui.common.TournamentView

class TournamentDetailsFragment : Fragment() {

    private lateinit var tournamentContainer: View
    private lateinit var tournamentView: TournamentView
    /**
     * Set in onCreateView only when the arguments hold EXTRA_LABELS, which newInstance always
     * puts. setupTournament reads it, so it must be set before that call.
     */
    private lateinit var tableLabels: String
    /**
     * Home result slots. displayUserForm fills homeRow1 to homeRow5 from the first to the last of
     * the form list's final five entries.
     */
    private lateinit var homeRow1: TextView
    private lateinit var homeRow2: TextView
    private lateinit var homeRow3: TextView
    private lateinit var homeRow4: TextView
    private lateinit var homeRow5: TextView
    /**
     * Away slots run the other way: awayRow1 shows the form list's last entry and awayRow5 the
     * fifth from last.
     */
    private lateinit var awayRow1: TextView
    private lateinit var awayRow2: TextView
    private lateinit var awayRow3: TextView
    private lateinit var awayRow4: TextView
    private lateinit var awayRow5: TextView
    /**
     * Hidden by setupRateBar when home wins, draws and away wins are all zero.
     */
    private lateinit var chartContainer: View
    private lateinit var homeWins: LinearLayout
    private lateinit var awayWins: LinearLayout
    private lateinit var draws: LinearLayout
    private lateinit var homeWinsText: TextView
    private lateinit var awayWinsText: TextView
    private lateinit var drawsText: TextView
    /**
     * The height in its layout params is the span that setFavouriteTeamPosition spreads the
     * markers over, so it needs a fixed pixel height.
     */
    private lateinit var tableLinesHome: ImageView
    /**
     * Markers are moved by topMargin. Their layout params must be RelativeLayout.LayoutParams,
     * because setFavouriteTeamPosition casts them to that type.
     */
    private lateinit var homePosition: RelativeLayout
    private lateinit var awayPosition: RelativeLayout
    private lateinit var homePositionLabel: TextView
    private lateinit var awayPositionLabel: TextView
    private lateinit var homePositionLine: View
    private lateinit var awayPositionLine: View

    /**
     * Maps a result letter to a drawable: L to circle_red, W to circle_green and D to
     * circle_yellow. Any other letter gets ic_circle_g.
     */
    private fun getRowBackground(row: Row): Int {
        return when (row.row) {
            'L' -> R.drawable.circle_red
            'W' -> R.drawable.circle_green
            'D' -> R.drawable.circle_yellow
            else -> R.drawable.ic_circle_g
        }
    }

    /**
     * Takes the bar's rank after setupRateBar sorts by count, highest first. Index 0 gets
     * highest_rate, 1 gets middle_rate, and any later index gets lowest_rate.
     */
    private fun getRateColor(position: Int): Int {
        return when (position) {
            0 -> ContextCompat.getColor(App.appContext, R.color.highest_rate)
            1 -> ContextCompat.getColor(App.appContext, R.color.middle_rate)
            else -> ContextCompat.getColor(App.appContext, R.color.lowest_rate)
        }
    }

    /**
     * A zero count hides the bar and leaves its text as it is. Otherwise the bar gets zero width
     * and a weight equal to its count, so in a weighted row the counts 6, 3 and 1 take 60, 30 and
     * 10 percent of the width. The new LayoutParams also drop any margins set in the layout.
     */
    @SuppressLint("SetTextI18n")
    private fun displayRate(
            text: TextView,
            bar: LinearLayout,
            value: Int,
            rate: Int
    ) {
        if (value == 0) {
            bar.setGone()
        } else {
            bar.layoutParams = LinearLayout.LayoutParams(0, MATCH_PARENT, value.toFloat())
            text.text = "$value - ${rate}%"
        }
    }

    /**
     * For the home team, takeLast(5) keeps the final five entries and fills the slots from
     * homeRow1, so with seven entries, entries 2 to 6 go into homeRow1 to homeRow5. With fewer
     * entries, the unused slots keep their inflated look. A null team or null form skips that
     * side.
     */
    private fun displayUserForm(form: TeamsForm) {
        if (form.homeTeam?.form != null) {
            with(form.homeTeam.form.takeLast(5)){
                if(this.isNotEmpty()) {
                    homeRow1.setBackgroundResource(getRowBackground(this[0]))
                    homeRow1.text =  this[0].row.toString()
                }
                if(this.size > 1){
                    homeRow2.setBackgroundResource(getRowBackground(this[1]))
                    homeRow2.text = this[1].row.toString()
                }
                if(this.size > 2){
                    homeRow3.setBackgroundResource(getRowBackground(this[2]))
                    homeRow3.text = this[2].row.toString()
                }
                if(this.size > 3){
                    homeRow4.setBackgroundResource(getRowBackground(this[3]))
                    homeRow4.text = this[3].row.toString()
                }
                if(this.size > 4){
                    homeRow5.text = this[4].row.toString()
                    homeRow5.setBackgroundResource(getRowBackground(this[4]))
                }
            }
        }
        if (form.awayTeam?.form  != null) {
            // Indexes the full list from its end, so with three entries awayRow1 to awayRow3 are
            // set and awayRow4 and awayRow5 are left untouched.
            with(form.awayTeam.form){
                if(this.size > 4){
                    awayRow5.setBackgroundResource(getRowBackground(this[this.size - 5]))
                    awayRow5.text = this[this.size - 5].row.toString()
                }
                if(this.size > 3){
                    awayRow4.setBackgroundResource(getRowBackground(this[this.size - 4]))
                    awayRow4.text = this[this.size - 4].row.toString()
                }
                if(this.size > 2){
                    awayRow3.setBackgroundResource(getRowBackground(this[this.size - 3]))
                    awayRow3.text = this[this.size - 3].row.toString()
                }
                if(this.size > 1){
                    awayRow2.setBackgroundResource(getRowBackground(this[this.size - 2]))
                    awayRow2.text = this[this.size - 2].row.toString()
                }
                if(this.isNotEmpty()) {
                    awayRow1.setBackgroundResource(getRowBackground(this[this.size - 1]))
                    awayRow1.text = this[this.size - 1].row.toString()
                }
            }
        }
    }

     /**
      * Works out topMargin as height / max(all - 1, 1) * (min(position, all) - 1) - markerHeight /
      * 2 + 2, which centres the marker on its row line. With height 380, all 20 and a 40 px
      * marker, position 1 gives -18 and position 5 gives 62. The label always shows the uncapped
      * position.
      */
     private fun setFavouriteTeamPosition(view: RelativeLayout, lineView: View, textView: TextView, position: Float, all: Float, color: Int){
        view.setVisible()
        val params: RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams
        val tableLinesHomeParam: ViewGroup.MarginLayoutParams = tableLinesHome.layoutParams as ViewGroup.MarginLayoutParams

        var height = tableLinesHomeParam.height.toFloat()
        var devider = all -1
        devider = if (devider > 0) devider else 1f
        // Keep the marker inside the table
        val startPosition = if(position > all) all else position

        params.topMargin = ((height / devider) * (startPosition - 1 )).toInt() - (view.layoutParams.height/2) + 2
        view.layoutParams = params

        lineView.setBackgroundColor(color)
        textView.text = position.toInt().toString()
        textView.setTextColor(color)
    }

    /**
     * Places both teams' markers against a single count. The count comes from the position of the
     * last row in the first table that contains a team named homeTeam, or in the first table if no
     * table does. For example, a last row at "18" gives 18, while a missing table or an
     * unparseable position gives 0. A team whose position is not above zero gets no marker.
     */
    private fun displayHomeTeamPosition(match: Match){

        val tableHomeWeb = (match.tournamentTable.firstOrNull { table -> table.teams.any { it.name == match.homeTeam } }
                ?: match.tournamentTable.firstOrNull())?.teams?.lastOrNull()
        val allTeamsCount = tableHomeWeb?.position?.toFloatOrNull() ?: 0f

        if (match.homePosition > 0) {
            with(match) {
                // UP uses position_gree_color, DOWN uses Color.RED, and SAME or any other value
                // uses position_line.
                @ColorInt val color = when (homePositionChange) {
                    TeamPositionChange.UP -> ContextCompat.getColor(tournamentContainer.context, R.color.position_gree_color)
                    TeamPositionChange.DOWN -> Color.RED
                    TeamPositionChange.SAME -> ContextCompat.getColor(tournamentContainer.context, R.color.position_line)
                    else -> ContextCompat.getColor(tournamentContainer.context, R.color.position_line)
                }
                // The this@ qualifier is needed because inside with(match) a bare homePosition
                // resolves to the Int match.homePosition, not to the marker view.
                setFavouriteTeamPosition(this@TournamentDetailsFragment.homePosition, homePositionLine, homePositionLabel, homePosition.toFloat(), allTeamsCount, color)
            }
        }
        if (match.awayPosition > 0) {
            with(match) {
                @ColorInt val color = when (awayPositionChange) {
                    TeamPositionChange.UP -> ContextCompat.getColor(tournamentContainer.context, R.color.position_gree_color)
                    TeamPositionChange.DOWN -> Color.RED
                    TeamPositionChange.SAME -> ContextCompat.getColor(tournamentContainer.context, R.color.position_line)
                    else -> ContextCompat.getColor(tournamentContainer.context, R.color.position_line)
                }
                // The away marker is also scaled by the count taken from the home team's table.
                setFavouriteTeamPosition(this@TournamentDetailsFragment.awayPosition, awayPositionLine, awayPositionLabel, awayPosition.toFloat(), allTeamsCount, color)
            }
        }
    }

    /**
     * Moves the table that holds the home team to the front before binding. The loop never breaks,
     * so if several tables match, the last one is moved. A single table, no match, or a match
     * already at index 0 leaves the order unchanged. For example, tables A, B, C with the home
     * team in C become C, A, B.
     */
    private fun setupTournament(match: Match) {
        val list = match.tournamentTable
        var locationIndex = -1
        if (list.size > 1) {
            for ((index, table) in list.withIndex()) {
                if (table.teams.any { it.name == match.homeTeam }) {
                    locationIndex = index
                }
            }
        }
        val tempList = list.toMutableList()
        if (locationIndex > 0 && locationIndex < list.size) list[locationIndex].let {
            tempList.removeAt(locationIndex)
            tempList.add(0, it)
        }

        val tournamentDetails =
                TournamentDetails(
                        tournamentId = match.tournamentId,
                        tournamentName = match.tournamentName,
                        teamTableList = tempList,
                        tournamentStartDate = match.tournamentStartDate,
                        tournamentEndDate = match.tournamentEndDate,
                        tournamentFlagUrl = match.flagUrl,
                        sportId = match.sportId,
                        homeName = match.homeTeam,
                        awayName = match.awayTeam,
                        tableLabels = match.tableLabels
                )
        // The labels passed here come from the fragment arguments, separately from the
        // match.tableLabels stored in TournamentDetails.
        tournamentView.bind(tournamentDetails = tournamentDetails, tableLabels = tableLabels)
    }

    private fun setupRateBar(match: Match) {
        if (match.homeWins == 0 && match.awayWins == 0 && match.draws == 0) {
            chartContainer.setGone()
        } else {
            val list = arrayListOf<Rate>().apply {
                with(match.homeWins) {
                    add(0, (Rate(value = this, rate = match.homeWinsRate.toInt(), text = homeWinsText, view = homeWins)))
                }
                with(match.draws) {
                    add(1, Rate(value = this, rate = match.drawsRate.toInt(), text = drawsText, view = draws))
                }
                with(match.awayWins) {
                    add(2, Rate(value = this, rate = match.awayWinsRate.toInt(), text = awayWinsText, view = awayWins))
                }
            }
            // sortedWith is stable and reversed then flips any ties. So home 5, draws 2, away 5
            // sorts to draws, home, away and reverses to away, home, draws, which gives the away
            // bar the highest colour.
            val listOrderedByValue = list.sortedWith(ValueComparator()).reversed()
            listOrderedByValue.forEachIndexed { index, rate ->
                rate.view.setBackgroundColor(getRateColor(index))
            }

            // The first rate takes the remainder so that all rates add up to 100
            val otherRates = listOrderedByValue.getOrNull(index = 1)?.let {
                // For example, rates 33, 33 and 33 give otherRates 66, so the top bar shows 34.
                // Writing to the shared Rate object is what changes the displayed value.
                it.rate + (listOrderedByValue.getOrNull(index = 2)?.rate ?: 0)
            } ?: 0
            listOrderedByValue.getOrNull(index = 0)?.rate = 100 - otherRates

            listOrderedByValue.forEach { rate ->
                with(rate) {
                    displayRate(
                            bar = view,
                            text = text,
                            value = value,
                            rate = this.rate
                    )
                }
            }
        }
    }

    /**
     * The reversed layout is used only when the match is reversed and
     * ConfigurationRepository.hasFavouriteEvents() is true. In every other case, including missing
     * arguments, the normal layout is inflated. Both layouts need every id that onViewCreated
     * looks up.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        if (arguments?.containsKey(EXTRA_LABELS) == true) {
            tableLabels = arguments?.getString(EXTRA_LABELS, "") ?: ""
        }

        return if (arguments?.containsKey(EXTRA_ITEM) == true) {
            val match = arguments?.getParcelable<Match>(EXTRA_ITEM) as Match
            if (match.reversed && ConfigurationRepository.hasFavouriteEvents()) {
                inflater.inflate(R.layout.tournament_details_reversed_fragment, container, false)
            } else {
                inflater.inflate(R.layout.tournament_details_fragment, container, false)
            }
        } else {
            inflater.inflate(R.layout.tournament_details_fragment, container, false)
        }
    }

    /**
     * Without a Match argument nothing is set up and the views keep their inflated state. Team
     * form is skipped when teamsForm is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            tournamentContainer = findViewById(R.id.tournament_container)
            tournamentView = findViewById(R.id.tournament_view)
            homeRow1 = findViewById(R.id.home_row1)
            homeRow2 = findViewById(R.id.home_row2)
            homeRow3 = findViewById(R.id.home_row3)
            homeRow4 = findViewById(R.id.home_row4)
            homeRow5 = findViewById(R.id.home_row5)
            awayRow1 = findViewById(R.id.away_row1)
            awayRow2 = findViewById(R.id.away_row2)
            awayRow3 = findViewById(R.id.away_row3)
            awayRow4 = findViewById(R.id.away_row4)
            awayRow5 = findViewById(R.id.away_row5)
            chartContainer = findViewById(R.id.chart_container)
            homeWins = findViewById(R.id.home_wins_container)
            awayWins = findViewById(R.id.away_wins_container)
            draws = findViewById(R.id.draws_container)
            homeWinsText = findViewById(R.id.home_wins_text)
            awayWinsText = findViewById(R.id.away_wins_text)
            drawsText = findViewById(R.id.draws_text)
            tableLinesHome = findViewById(R.id.lines_left)
            homePosition = findViewById(R.id.left_position)
            homePositionLine = findViewById(R.id.left_line_position)
            homePositionLabel = findViewById(R.id.left_position_label)
            awayPosition = findViewById(R.id.right_position)
            awayPositionLine = findViewById(R.id.right_line_position)
            awayPositionLabel = findViewById(R.id.right_position_label)
        }
        val match = arguments?.getParcelable<Match>(EXTRA_ITEM)
        match?.let {
            setupTournament(it)
            it.teamsForm?.let { form ->
                displayUserForm(form)
            }
            displayHomeTeamPosition(it)
            setupRateBar(it)
        }
    }

    /**
     * Ties a count and its percentage to the text and bar that show them. rate is a var because
     * setupRateBar overwrites the top one.
     */
    data class Rate(
            val value: Int,
            var rate: Int,
            val text: TextView,
            val view: LinearLayout
    )

    // Orders rates by their value.
    class ValueComparator<T> : Comparator<T> {


        /**
         * Casts both arguments to Rate, so comparing anything else throws ClassCastException.
         * Results are in ascending order of value.
         */
        override fun compare(o: T, t1: T): Int {
            return compareValues((o as Rate).value, (t1 as Rate).value)
        }
    }

    companion object {
        private const val EXTRA_ITEM = "EXTRA_ITEM"
        private const val EXTRA_LABELS = "EXTRA_LABELS"

        /**
         * Always puts both keys, so a fragment built here passes the containsKey checks in
         * onCreateView.
         */
        fun newInstance(
                match: Match,
                tableLabels: String
        ): TournamentDetailsFragment {
            val bundle = Bundle().apply {
                putParcelable(EXTRA_ITEM, match)
                putString(EXTRA_LABELS, tableLabels)
            }
            return TournamentDetailsFragment().apply { arguments = bundle }
        }
    }
}
