package app.sportdata

import app.App
import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import fb.c_2
import app.favourites2.ContinentRepository
import app.favourites2.CountryRepository
import app.favourites2.TournamentRepository
import hb.f_2
import io.reactivex.Observable
import logging.Logger
import java.util.concurrent.TimeUnit

class SportDataSynchronizer(
    private val continentsRepository: ContinentRepository,
    private val countriesRepository: CountryRepository,
    private val tournamentsRepository: TournamentRepository
) {
    private var subscription: c_2? = null

    init {
        App.AppInstance.sportFilter().selectionChanges()
            .subscribeOn(yb.a_2.c())
            .observeOn(yb.a_2.c())
            .subscribe({
                synchronized(this) {
                    refreshContinents()
                    countriesRepository.countCountries()
                    tournamentsRepository.getTournamentCount()
                }
            }, SportChangeErrorLogger)
    }

    fun refreshContinents() {
        Logger.debug("startContinentsUpdate")

        subscription?.dispose()

        // Reload the continents of the selected sports right away and then every 10 minutes
        subscription = Observable.interval(0L, 10L, TimeUnit.MINUTES)
            .flatMap {
                var result: Observable<MutableList<ContinentDTO>>

                synchronized(this) {
                    val sportIds = App.AppInstance.sportFilter().selectedSportIds()

                    result = when {
                        sportIds.isNotEmpty() -> continentsRepository.fetchContinents(sportIds).w()
                        else -> Observable.empty()
                    }
                }
                result
            }
            .observeOn(yb.a_2.c())
            .subscribeOn(yb.a_2.c())
            .subscribe(ContinentsConsumer, ContinentsErrorLogger)
    }

    fun stopUpdates() {
        subscription?.dispose()
    }

    object SportChangeErrorLogger : f_2<Throwable> {
        override fun d(t: Throwable) {
            Logger.e(t, "Failed to refresh continents and tournaments when sport changed")
        }
    }

    object ContinentsConsumer : f_2<MutableList<ContinentDTO>> {
        override fun d(l: MutableList<ContinentDTO>) {
        }
    }

    object ContinentsErrorLogger : f_2<Throwable> {
        override fun d(t: Throwable) {
            Logger.e(t, "Failed to get continents")
        }
    }
}
