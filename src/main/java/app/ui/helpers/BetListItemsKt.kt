/*
 * Turns matches and the user's bets into row view data for a match list. buildListItems walks the
 * matches in order and gathers each match's bets into a count-and-stake subtitle. It then decides
 * whether the row opens a group with a header or continues the previous row's date and tournament
 * with an alternating background. buildMatchItem builds a single headed row from bets already
 * grouped in a MatchBets. findIndexOfLiveOrUpcomingMatch picks a position in a built list.
 */
package app.ui.helpers

import app.betting.bets.MatchBets
import app.model2.Bet
import app.model2.Match
import app.util2.CurrencyFormatter
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.BackgroundColor.BRIGHT
import com.daldefen.android.ui.common.ItemViewData.BackgroundColor.DARK
import org.joda.time.LocalDateTime
import sport.model.Sport

/**
 * Passes highlighted = false and forwards every other argument unchanged.
 */
fun List<Match>.toListItemViewData(
    reverseOdds: Boolean,
    listBets: List<Bet>,
    currency: String,
    sports: List<sport.model.Sport>
): List<ItemViewData> {
    return buildListItems(this, false, reverseOdds, listBets, currency, sports)
}

fun buildListItems(
    totalItems: List<Match>,
    highlighted: Boolean,
    reverseOdds: Boolean,
    listBets: List<Bet>,
    currency: String,
    sports: List<sport.model.Sport>
): List<ItemViewData> {
    // Grouping state carried from one match to the next; both are null before the first match, so
    // the first row always gets a header.
    var prevDate: LocalDateTime? = null
    var prevTournamentId: Int? = null
    val total =  mutableListOf<ItemViewData>()

    totalItems.forEach { match ->

        val matchBets = mutableListOf<Bet>()

        // Scans every bet for every match, so the cost grows with matches times bets.
        listBets.forEach { bet ->
            if (match.matchId == bet.matchId) {
                matchBets.add(bet)
            }
        }

        val stake = matchBets.sumOf { bet -> bet.stake }

        // For example, two bets with stakes 5.0 and 10.0 and currency "EUR" give "2 : EUR "
        // followed by the formatted 15.0; a match with no bets gets an empty subtitle.
        val rightSubTitle = if (matchBets.isNotEmpty()) {
            "${matchBets.size} : $currency ${CurrencyFormatter.formatted(stake)}"
        } else {
            ""
        }

        // Joda LocalDateTime equality compares the full date and time, so only matches with
        // exactly the same start time can share a group.
        val date = LocalDateTime(match.matchTime)

        val last = total.lastOrNull()

        // For matches A and B at 10:00 in tournament 1 and C at 10:00 in tournament 2, A gets a
        // header, B continues A's group and C gets a new header.
        val needsPadding: Boolean = prevDate == date
                && prevTournamentId == match.tournamentId
                && last is ItemViewData.MatchViewData

        if (needsPadding) {
            // Same date and tournament as the row before: no header, alternating background
            val color = if ((last as ItemViewData.MatchViewData).backgroundColor == BRIGHT) DARK else BRIGHT

            // isHighlightInHeader needs both the match flag and the caller's reverseOdds, while
            // isReversedOdds depends only on the sport being COMBAT_SPORTS.
            val isReversed = match.reversed && reverseOdds

            // Falls back to an empty string when no sport in the list has the match's sportId.
            val icon = sports.find {
                match.sportId == it.id
            }?.flagUrl ?: ""
            val sport = ConfigurationRepository.findSportById(match.sportId)

            total.add(
                ItemViewData.MatchViewData(
                    match = match,
                    showHeader = false,
                    backgroundColor = color,
                    highlighted = highlighted,
                    rightSubtitle = rightSubTitle,
                    sportIcon = icon,
                    isReversedOdds = sport == com.daldefen.android.ui.match.Sport.COMBAT_SPORTS,
                    isHighlightInHeader = isReversed
                )
            )
        } else {

            val isReversed = match.reversed && reverseOdds

            val icon = sports.find {
                match.sportId == it.id
            }?.flagUrl ?: ""

            val sport = ConfigurationRepository.findSportById(match.sportId)

            total.add(
                ItemViewData.MatchViewData(
                    match = match,
                    showHeader = true,
                    highlighted = highlighted,
                    rightSubtitle = rightSubTitle,
                    sportIcon = icon,
                    isReversedOdds = sport == com.daldefen.android.ui.match.Sport.COMBAT_SPORTS,
                    isHighlightInHeader = isReversed
                )
            )
            // Only header rows move prevDate, while padding rows already carry the same date.
            prevDate = date
        }

        // Updated for every match, including padding rows.
        prevTournamentId = match.tournamentId
    }

    return total
}

fun buildMatchItem(
    match: Match,
    highlighted: Boolean,
    reverseOdds: Boolean,
    matchBets: MatchBets,
    currency: String,
    sports: List<Sport>,
    showBets: Boolean
): ItemViewData.MatchViewData {

    // With showBets false the subtitle is empty. With showBets true it is written even for zero
    // bets, for example "0 : EUR " followed by the formatted 0.0.
    val stake = if (showBets) matchBets.bets.sumOf { bet -> bet.stake } else 0.0
    val rightSubTitle = if (showBets) {
        "${matchBets.bets.size} : $currency ${CurrencyFormatter.formatted(stake)}"
    } else {
        ""
    }

    val isReversed = match.reversed && reverseOdds

    val icon = sports.find {
        match.sportId == it.id
    }?.flagUrl ?: ""

    val sport = ConfigurationRepository.findSportById(match.sportId)

    return ItemViewData.MatchViewData(
        match = match,
        showHeader = true,
        highlighted = highlighted,
        rightSubtitle = rightSubTitle,
        sportIcon = icon,
        isReversedOdds = sport == com.daldefen.android.ui.match.Sport.COMBAT_SPORTS,
        isHighlightInHeader = isReversed
    )
}

/**
 * Indexes count only MatchViewData items, so they match positions in the receiver only when the
 * list holds nothing else. A live match wins, then the first UPCOMING one, and 0 is returned
 * otherwise, including for an empty list.
 */
fun List<ItemViewData>.findIndexOfLiveOrUpcomingMatch(): Int {
    val matches = filterIsInstance<ItemViewData.MatchViewData>()

    val indexOfLivePosition = matches.indexOfFirst { item -> item.match.isLive }
    if (indexOfLivePosition != -1) {
        return indexOfLivePosition
    }

    val indexOfUpcomingPosition =
        matches.indexOfFirst { item -> item.match.status == Match.MatchStatus.UPCOMING }

    return if (indexOfUpcomingPosition != -1) indexOfUpcomingPosition else 0
}
