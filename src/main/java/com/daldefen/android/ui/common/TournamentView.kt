/*
 * Shows a tournament standings table under a header row that suits the sport, plus a progress bar
 * for how much of the tournament has passed. init inflates the layout and attaches a TableAdapter
 * to the RecyclerView. bind() splits the comma-separated labels, looks up the sport, turns every
 * sub-tournament's rows into one flat list of a sport-specific ItemViewData, fills and shows one
 * of three headers while hiding the other two, gives the list to the adapter and then updates the
 * progress bar from the start and end dates.
 */
package com.daldefen.android.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.match.TableAdapter
import app.model2.TeamTableRow
import app.model2.TournamentDetails
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import app.util2.DateFormatter
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.ui.match.Sport

class TournamentView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val commonHeader: View
    private val basketballHeader: View
    private val tennisHeader: View
    private val loadingLogo: ProgressBar
    private val startDateView: TextView
    private val endDateView: TextView
    private val tableView: RecyclerView
    private val adapter: TableAdapter

    init {

        inflate(context, R.layout.tournament_table_layout, this)
        commonHeader = findViewById(R.id.common_header)
        basketballHeader = findViewById(R.id.basketball_header)
        tennisHeader = findViewById(R.id.tennis_header)
        loadingLogo = findViewById(R.id.loading_logo)
        startDateView = findViewById(R.id.start_date)
        endDateView = findViewById(R.id.end_date)
        tableView = findViewById(R.id.tournament_table)
        tableView.setLayoutManager(LinearLayoutManager(context))
        tableView.setHasFixedSize(true)
        adapter = TableAdapter(context)
        tableView.setAdapter(adapter)
    }

    /**
     * Progress is the elapsed share of the tournament in percent. For example, start 1_000_000,
     * end 1_100_000 and now 1_050_000 give total 100_000, diff 50_000 and progress 50. The value
     * is not bounded here, so a time before the start gives a negative value and a time after the
     * end gives more than 100.
     */
    private fun updateProgress(startDate: Long, endDate: Long) {
        val total = endDate - startDate
        // A zero date, or an end that is not after the start, returns before anything is set, so
        // the bar and both date labels keep their earlier values.
        if (endDate == 0L || startDate == 0L || total <= 0) return
        val millis = System.currentTimeMillis()
        val diff = millis - startDate
        // The multiplication is done in Long before toInt, so diff * 100 does not overflow Int.
        val progress = (diff * 100 / total).toInt()
        loadingLogo.progress = progress
        startDateView.text = DateFormatter.formatDayMonth(startDate)
        endDateView.text = DateFormatter.formatDayMonth(endDate)
    }

    /**
     * A null text hides the label, so header positions past the end of the label list are hidden.
     */
    private fun setLabelText(view: TextView, text: String?){
        if(text != null){
            view.text = text
            view.setVisible()
        } else view.setGone()
    }

    /**
     * Label positions 0 to 4 map to the five basketball columns in order. For example, "P,W,L"
     * sets the first three labels and hides the last two, and any entries beyond five are ignored.
     */
    private fun setBasketballHeader(headerLabels: List<String>){
        if(headerLabels.isEmpty()) return
        val pLabel = findViewById<TextView>(R.id.p_basketball_label)
        setLabelText(pLabel, headerLabels.getOrNull(0))
        val wLabel = findViewById<TextView>(R.id.w_basketball_label)
        setLabelText(wLabel, headerLabels.getOrNull(1))
        val lLabel = findViewById<TextView>(R.id.l_basketball_label)
        setLabelText(lLabel, headerLabels.getOrNull(2))
        val pdLabel = findViewById<TextView>(R.id.pd_basketball_label)
        setLabelText(pdLabel, headerLabels.getOrNull(3))
        val ptsLabel = findViewById<TextView>(R.id.pts_basketball_label)
        setLabelText(ptsLabel, headerLabels.getOrNull(4))
    }

    /**
     * Uses the same mapping as the basketball header, but over seven columns at positions 0 to 6.
     */
    private fun setCommonHeader(headerLabels: List<String>){
        if(headerLabels.isEmpty()) return
        val pLabel = findViewById<TextView>(R.id.p_label)
        setLabelText(pLabel, headerLabels.getOrNull(0))
        val wLabel = findViewById<TextView>(R.id.w_label)
        setLabelText(wLabel, headerLabels.getOrNull(1))
        val dLabel = findViewById<TextView>(R.id.d_label)
        setLabelText(dLabel, headerLabels.getOrNull(2))
        val lLabel = findViewById<TextView>(R.id.l_label)
        setLabelText(lLabel, headerLabels.getOrNull(3))
        val gsLabel = findViewById<TextView>(R.id.gs_label)
        setLabelText(gsLabel, headerLabels.getOrNull(4))
        val gaLabel = findViewById<TextView>(R.id.ga_label)
        setLabelText(gaLabel, headerLabels.getOrNull(5))
        val ptsLabel = findViewById<TextView>(R.id.pts_label)
        setLabelText(ptsLabel, headerLabels.getOrNull(6))
    }


    /**
     * Only the first label is used, because the tennis header has a single points column.
     */
    private fun setTennisHeader(headerLabels: List<String>){
        if(headerLabels.isEmpty()) return
        val ptsLabel = findViewById<TextView>(R.id.pts_tennis_label)
        setLabelText(ptsLabel, headerLabels.getOrNull(0))
    }

    fun bind(tournamentDetails: TournamentDetails, tableLabels: String) {

        val items = ArrayList<ItemViewData>()
        // The elvis binds tighter than the comparison, so a null list counts as 0 and the result
        // is true only for two or more sub-tournaments.
        val isMultipleSubTournaments = tournamentDetails.teamTableList?.size ?: 0 > 1
        // split always returns at least one element, so an empty string yields one empty label and
        // the headers' isEmpty guards never fire from here; the label count is also passed to
        // every row.
        val headerLabels = tableLabels.split(",")

        // Each branch builds rows of its own ItemViewData type. isRisen marks the first row of
        // each sub-tournament only when there are several, and isSelectedTeam marks rows whose
        // name equals the home or away name.
        when(ConfigurationRepository.findSportById(tournamentDetails.sportId)) {

            Sport.BASKETBALL -> {
                tournamentDetails.teamTableList?.forEach { subTournament ->
                    subTournament.teams.forEachIndexed { index, teamTableRow: TeamTableRow ->
                        items.add(
                            ItemViewData.TeamHandicapViewData(
                                teamTableRow = teamTableRow,
                                isRisen = index == 0 && isMultipleSubTournaments,
                                isSelectedTeam = teamTableRow.name == tournamentDetails.homeName || teamTableRow.name == tournamentDetails.awayName,
                                headerLabels.size
                            )
                        )
                    }
                }
                // The matching header is filled and shown, and the other two are hidden, so only
                // one header is visible after each bind.
                setBasketballHeader(headerLabels)
                basketballHeader.setVisible()
                commonHeader.setGone()
                tennisHeader.setGone()
            }

            Sport.TENNIS -> {
                tournamentDetails.teamTableList?.forEach { subTournament ->
                    subTournament.teams.forEachIndexed { index, teamTableRow ->
                        items.add(
                            ItemViewData.TeamAltViewData(
                                teamTableRow = teamTableRow,
                                isRisen = index == 0 && isMultipleSubTournaments,
                                isSelectedTeam = teamTableRow.name == tournamentDetails.homeName || teamTableRow.name == tournamentDetails.awayName,
                                headerLabels.size
                            )
                        )
                    }
                }
                basketballHeader.setGone()
                 commonHeader.setGone()
                setTennisHeader(headerLabels)
                tennisHeader.setVisible()
            }
            else -> {
                tournamentDetails.teamTableList?.forEach { subTournament ->
                    subTournament.teams.forEachIndexed { index, teamTableRow: TeamTableRow ->
                        items.add(
                            ItemViewData.TeamViewData(
                                teamTableRow = teamTableRow,
                                isRisen = index == 0 && isMultipleSubTournaments,
                                isSelectedTeam = teamTableRow.name == tournamentDetails.homeName || teamTableRow.name == tournamentDetails.awayName,
                                headerLabels.size
                            )
                        )
                    }
                }
                setCommonHeader(headerLabels)
                commonHeader.setVisible()
                basketballHeader.setGone()
                tennisHeader.setGone()
            }
        }

        // The adapter's items are replaced on every bind, so rows from an earlier tournament do
        // not remain.
        adapter.setItems(items)
        updateProgress(tournamentDetails.tournamentStartDate, tournamentDetails.tournamentEndDate)
    }
}
