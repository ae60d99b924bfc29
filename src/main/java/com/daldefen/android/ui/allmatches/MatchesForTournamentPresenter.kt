/*
 * Loads one tournament's view data, updates the screen header from it, and then pairs its matches
 * with the user's bets to build list rows. The data goes from the loader to map on the main
 * thread, which stores tournamentViewData and calls refresh. It then goes to flatMap on the io
 * scheduler, which zips the matches with userBets and converts them through toListItemViewData.
 * getRefreshInterval reports one minute. tournamentViewData is lateinit, so reading it before the
 * first emission throws UninitializedPropertyAccessException.
 */
package com.daldefen.android.ui.allmatches

import app.App
import app.allmatches.TournamentViewData
import app.allmatches.TournamentViewLoader
import app.model2.Bet
import app.model2.Match
import app.mvp.RowView
import app.mvp.TournamentView2
import app.ui.helpers.toListItemViewData
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.GroupDataPresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MatchesForTournamentPresenter(
        private val tournamentId:Int,
        private val model: TournamentViewLoader) :
        GroupDataPresenter<RowView>(), TournamentView2 {

    override lateinit var tournamentViewData:TournamentViewData


    /**
     * The map runs on the main thread because of the observeOn just before it, so the view calls
     * in refresh happen there. The later observeOn moves the bets zip onto the io scheduler.
     */
    override fun loadItems(): Observable<List<ItemViewData>> =
            model.loadTournamentView(tournamentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { tournamentView ->
                        tournamentViewData = tournamentView
                        refresh(tournamentViewData)
                        tournamentViewData.matches
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap (BetsZipper::apply)

    /**
     * One minute converts to 60000 milliseconds.
     */
    override fun getRefreshInterval():Long? = TimeUnit.MINUTES.toMillis(1)

    override fun getEmptyMessage(): String = ""

    override fun destroy() {}

    private fun refresh(it: TournamentViewData) {

        // The flag is shown only when the URL is both non-null and non-empty.
        it.tournament.tournamentFlagUrl?.let {
            if(it.isNotEmpty()) {
                view?.showFlag(it)
            }
        }

        // A null tournament name falls back to the title "Matches".
        view?.showTitle(it.tournament.tournamentName ?: "Matches")

        // The info action is shown only when the team table list exists and has at least one
        // entry.
        it.tournament.teamTableList?.let {
            if (it.isNotEmpty()) {
                view?.showInfo()
            }
        }
    }


    private object BetsZipper {

        fun apply(matches: List<Match>): Observable<List<ItemViewData>> {

            // Observable.just emits a single list, so zip produces at most one combined list per
            // load, paired with the first bets emission.
            return Observable.zip(
                    Observable.just(matches),
                    App.betsManager
                            .userBets()
                            .toObservable(),
                    MatchesBetsCombiner::combine)
        }

        private object MatchesBetsCombiner {

            fun combine(
                    matches: List<Match>,
                    bets: List<Bet>): List<ItemViewData> {


                // The favourite flag, currency and sports are read each time combine runs, so
                // every load reflects the current configuration.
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
