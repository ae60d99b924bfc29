package app.mvp

import app.allmatches.TournamentViewData

/** A tournament's matches: its title, flag, and the info (league table) action. */
interface RowView : ItemsView {

    fun showTitle(name: String)

    fun showFlag(url: String)

    /** The tournament has a league table: offer its info page. */
    fun showInfo()
}

interface TournamentView2 : ItemListView<RowView> {

    val tournamentViewData: TournamentViewData
}
