/*
 * Keeps two Rx streams about sports: the sports list fetched from the remote source, and the
 * user's per-sport selection built from the configuration's available sports. Construction starts
 * a fetch and subscribes to the configuration, so the selection list is rebuilt whenever that list
 * changes. Toggling and rebuilding both lock on this instance, so a toggle and a rebuild never
 * interleave. Read helpers turn the selection into sport ids and look up a sport's default
 * sub-market.
 */
package bets

import android.annotation.SuppressLint
import app.api.mapper.RemoteDataSource
import app.App
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.data.api.dto.configuration.ConfigurationSubMarketDTO
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import sport.model.Sport

class SportsSelector constructor(private val apiClient: RemoteDataSource) {

    var page: Int = 0
        private set
    val sportSelected: BehaviorSubject<List<ItemViewData.SportItemViewData>> =
        BehaviorSubject.createDefault(emptyList())

    private var availableSports: BehaviorSubject<List<Sport>> = BehaviorSubject.createDefault(emptyList())

    init {
        loadAvailableSports(true)
        // Rebuild the selection list when the available sports change, keeping each sport's previous selection
        ConfigurationRepository.availableSports
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                // Uses the same lock as toggleSport; an empty configuration list is ignored, so
                // existing selections survive it.
                synchronized(this) {
                    if (it.isNotEmpty()) {
                        sportSelected.onNext(it.map { sport ->
                            sportSelected.value.firstOrNull { oldValues ->
                                oldValues.item.id == sport.id
                            }.let {
                                // A sport not in the previous list starts unselected, e.g. old [1
                                // selected, 2 not] and new [2, 3, 1] give [2 no, 3 no, 1 yes].
                                it?.selected?: false
                            }.let { selected ->
                                ItemViewData.SportItemViewData(sport, selected)
                            }
                        })
                    }
                }
            })
    }

    private fun publishAvailableSports(sports: List<Sport>) {
        availableSports.onNext(sports)
    }

    @SuppressLint("CheckResult")
    fun loadAvailableSports(forceReload: Boolean = false): Observable<List<Sport>> {
        // Without forceReload only the subject is returned, replaying its latest list or the
        // initial empty one; fetch failures are only logged.
        if (forceReload) {
            apiClient.sports()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Consumer { this@SportsSelector.publishAvailableSports(it) },
                    BetsErrorHandler
                )
        }

        return this.availableSports
    }

    val selectedSportIds: List<Int>
        get() {
            // Reads the selection held by App.sportsManager, keeping only the ids of selected
            // items.
            val ids = App.sportsManager.sportSelected.value.filter { it.selected }.map { it.item.id }
            // No selection means every available sport id from the configuration is returned.
            return ids.ifEmpty {
                ConfigurationRepository.availableSports.value.map { it.id }
            }
        }

    fun findSubMarket(sportId: Int): ConfigurationSubMarketDTO? {
        // Falls back to sub-market 1 when the sport is not configured or has no default; the
        // result is null if no configured sub-market has that id.
        val defaultSubMarket = ConfigurationRepository.availableSports.value.firstOrNull { it.id == sportId }?.defaultSubMarket ?: 1
        return ConfigurationRepository.subMarketsSubject.value.firstOrNull { it.id == defaultSubMarket }
    }

    fun toggleSport(sport: ItemViewData.SportItemViewData) {
        synchronized(this) {
            this.sportSelected.onNext(
                this.sportSelected.value.map {
                    // Flips the flag on the existing item object in place, then emits a new list
                    // holding the same objects.
                    if (sport.item.id == it.item.id) it.selected = !it.selected
                    it
                }
            )
        }
    }
}
