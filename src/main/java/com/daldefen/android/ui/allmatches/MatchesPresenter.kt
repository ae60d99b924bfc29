/*
 * Lists the matches of one team within one tournament. Both ids are required, and if either is
 * null the stream fails at once with IllegalArgumentException. Otherwise the loader's Single is
 * flatMapped into a zip with the user's bets, turned into list rows and converted to an Observable
 * for the GroupDataPresenter base.
 */
package com.daldefen.android.ui.allmatches

import app.mvp.ItemsView
import app.App
import app.allmatches.TournamentViewLoader
import app.model2.Bet
import app.model2.Match
import app.mvp.MatchesListView
import app.ui.helpers.toListItemViewData
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.GroupDataPresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable
import io.reactivex.Single

class MatchesPresenter(
        private val tournamentId:Int?,
        private val teamId:Int?,
        private val model: TournamentViewLoader) : GroupDataPresenter<ItemsView>(), MatchesListView {

    override fun loadItems(): Observable<List<ItemViewData>> {

        // Both ids are checked together, so a tournament id without a team id is also rejected.
        return if(tournamentId != null && teamId != null) {
            model.getMatchesForTeam(tournamentId, teamId).flatMap(MatchesMapper::apply).toObservable()
        } else {
            Observable.error( IllegalArgumentException("Missing tournament or team id"))
        }
    }

    override fun getEmptyMessage(): String = ""

    override fun destroy() {
    }



    private object  MatchesMapper {

        fun apply(it: List<Match>): io.reactivex.Single<List<ItemViewData>> {

            // Single.zip waits for both the matches and the bets, and an error in userBets fails
            // the whole load.
            return  Single.zip(
                    Single.just(it),
                    App.betsManager.userBets(),
                    MatchesBetsCombiner::combine)
        }

        private object MatchesBetsCombiner {

            fun combine(
                    matches: List<Match>,
                    bets: List<Bet>): List<ItemViewData> {


                // The favourite flag is passed as reverseOdds, and the user's currency and
                // available sports come from their current values.
                val hasFavourited = ConfigurationRepository.hasFavouriteEvents()
                val userCurrency = App.userManager.userCurrency.value

                return matches.toListItemViewData(
                        reverseOdds = hasFavourited, listBets = bets,
                        currency = userCurrency, sports = ConfigurationRepository.availableSports.value
                )
            }

        }
    }
}
