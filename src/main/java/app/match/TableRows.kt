package app.match

import app.model2.TeamTableRow
import app.model2.TotalFields
import com.daldefen.android.ui.common.ItemViewData

// The names the table rows read a team's standing under.

val ItemViewData.TeamHandicapViewData.teamBase: TeamTableRow get() = team

val TeamTableRow.stats: TotalFields get() = totalFields

val TeamTableRow.statistics: TotalFields get() = totalFields

val TeamTableRow.pts: String? get() = teamPoints

val TeamTableRow.pd: String get() = totalFields.goalDiffTotal

val TotalFields.points: String get() = matchesTotal

val TotalFields.wins: String get() = winTotal

val TotalFields.draws: String get() = drawTotal

val TotalFields.losses: String get() = lossTotal

val TotalFields.goals: String get() = goalsTotal
