/*
 * Keeps continent data for the selected sports refreshed. Each sport-selection event from
 * App.sportsManager restarts a periodic continent fetch, then asks the country and tournament
 * repositories for their counts. The periodic fetch fires at once and then every ten minutes. Only
 * one timer is kept, because each restart disposes the previous one. The sport-change handler and
 * each tick both lock on this instance, so a tick cannot read the sport ids while a sport change
 * is being handled.
 */
package app.sportdata

import app.App
import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import io.reactivex.disposables.Disposable
import app.favourites2.ContinentRepository
import app.favourites2.CountryRepository
import app.favourites2.TournamentRepository
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import java.util.concurrent.TimeUnit

class SportDataSynchronizer(
    private val continentsRepository: ContinentRepository,
    private val countriesRepository: CountryRepository,
    private val tournamentsRepository: TournamentRepository
) {
    /**
     * Holds the running interval so a later refreshContinents or stopUpdates can dispose it; it is
     * null until the first refresh.
     */
    private var subscription: Disposable? = null

    init {
        App.sportsManager.sportSelected
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // Lock on the synchronizer so this sequence does not interleave with a tick
                // reading the selected sport ids.
                synchronized(this) {
                    refreshContinents()
                    countriesRepository.countCountries()
                    tournamentsRepository.getTournamentCount()
                }
            }, SportChangeErrorLogger)
    }

    fun refreshContinents() {
        Logger.debug("startContinentsUpdate")

        // Dispose the previous timer first; otherwise each sport change would leave another
        // ten-minute loop running.
        subscription?.dispose()

        // Reload the continents of the selected sports right away and then every 10 minutes
        subscription = Observable.interval(0L, 10L, TimeUnit.MINUTES)
            .flatMap {
                var result: Observable<MutableList<ContinentDTO>>

                synchronized(this) {
                    val sportIds = App.sportsManager.selectedSportIds

                    // With no sport selected, the tick emits nothing. A failed fetch is logged and
                    // turned into an empty stream, so one error does not end the interval.
                    result = when {
                        sportIds.isNotEmpty() -> continentsRepository.fetchContinents(sportIds).toObservable().map { it.toMutableList() }
                            .doOnError(ContinentsErrorLogger).onErrorResumeNext(Observable.empty())
                        else -> Observable.empty()
                    }
                }
                result
            }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(ContinentsConsumer, ContinentsErrorLogger)
    }

    fun stopUpdates() {
        subscription?.dispose()
    }

    object SportChangeErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(t, "Failed to refresh continents and tournaments when sport changed")
        }
    }

    object ContinentsConsumer : Consumer<MutableList<ContinentDTO>> {
        override fun accept(l: MutableList<ContinentDTO>) {
        }
    }

    object ContinentsErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(t, "Failed to get continents")
        }
    }
}
