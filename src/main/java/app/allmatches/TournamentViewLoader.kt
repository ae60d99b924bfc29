package app.allmatches

import app.model2.Match
import app.model2.TournamentDetails
import sport.model.Sport
import app.App
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class TournamentViewLoader {



    // The team's matches from today on, as the favourites count them (TeamMatchesFragment passes the team and its sport)
    fun getMatchesForTeam(teamId: Int, sportId: Int): Single<List<Match>> {

        return App.matchesRepository.getTeamMatches(teamId, sportId)


    }

    fun loadTournamentView(tournamentId: Int): Observable<TournamentViewData> {

        return Observable.zip(App.sportsManager.loadAvailableSports(true),
                App.api.matchesForTournament(tournamentId).toObservable(),
                BiFunction { sports, tournamentViewData ->

                    tournamentViewData.tablelabels = findSportName(tournamentViewData.tournament, sports)
                    tournamentViewData

                })
    }


    // Uses the tournament's own table labels, otherwise the table labels of its sport.
    private fun findSportName(tournament: TournamentDetails, sports: List<Sport>): String {

        return tournament.tableLabels.takeIf { it.isNotEmpty() }
                ?: sports.firstOrNull { it.id == tournament.sportId }?.tableLabels ?: ""
    }

}
