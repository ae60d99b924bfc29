/*
 * Builds the rows for the all-matches screen as RxJava streams. The country's tournaments and
 * those of group 449 are joined in that order, then zipped with the mapped continent list into
 * AllMatchesData. Each tournament source maps DTOs to Tournament objects, then to
 * TournamentViewData with a sport name looked up from the configured sports. Both tournament
 * sources return an error stream when no sport is selected, and zip then fails the whole result.
 * Zip pairs emissions by position, so it emits only as often as its sparsest source.
 */
package app.allmatches

import app.App
import app.api.mapper.DtoMapper
import app.model2.Continent
import app.model2.Tournament
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.data.api.dto.allmatches.TournamentDTO
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class AllMatchesRepository {

    fun getAllMatches(countryId: Int): Observable<AllMatchesData> {
        // The n-th AllMatchesData pairs the n-th combined tournament list with the n-th continent
        // list. Extra continent emissions wait until a matching tournament emission arrives.
        return Observable.zip(getTournamentsAndUfc(countryId), continents,
                object : BiFunction<List<ItemViewData>, List<ItemViewData>, AllMatchesData> {
                    override fun apply(tournaments: List<ItemViewData>, continents: List<ItemViewData>): AllMatchesData {
                        return AllMatchesData(tournaments, continents)
                    }
                })
    }

    /**
     * Each read builds a new stream and converts the continents Flowable to an Observable.
     */
    private val continents: Observable<List<ItemViewData>>
        get() = mapContinents(App.continentsRepository.observeContinents()).toObservable()

    private fun mapContinents(source: io.reactivex.Flowable<List<Continent>>): io.reactivex.Flowable<List<ItemViewData>> {
        return source.map(ContinentViewDataMapper)
    }

    private object ContinentViewDataMapper : Function<List<Continent>, List<ItemViewData>> {
        override fun apply(it: List<Continent>): List<ItemViewData> {
            val items = ArrayList<ItemViewData>()
            for (continent in it) {
                items.add(ItemViewData.ContinentViewData(continent))
            }
            return items
        }
    }

    private fun getTournamentsAndUfc(countryId: Int): Observable<List<ItemViewData>> {
        return Observable.zip(getTournaments(countryId), ufcTournaments, object : BiFunction<List<ItemViewData>, List<ItemViewData>, List<ItemViewData>> {
            override fun apply(tournaments: List<ItemViewData>, ufc: List<ItemViewData>): List<ItemViewData> {
                // Country tournaments come first and group 449 ones follow. Lists of 3 and 2 give
                // 5 rows in that order.
                val combined = ArrayList(tournaments)
                combined.addAll(ufc)
                return combined
            }
        })
    }

    // The UFC tournaments are loaded from the fixed group 449
    private val ufcTournaments: Observable<List<ItemViewData>>
        get() {
            // The sport check runs when the property is read, not on subscribe, so the selection
            // at call time decides whether an error stream is returned.
            val sports = App.sportsManager.sportSelected.value
            if (sports == null || sports.isEmpty()) {
                return Observable.error(Exception("no sport"))
            }

            val source = App.tournamentsRepository.getTournaments(449,
                    App.sportsManager.selectedSportIds)
            return mapToItems(mapTournaments(source))
        }

    fun getTournaments(countryId: Int): Observable<List<ItemViewData>> {
        // As with ufcTournaments, a null or empty selection returns an error stream at once,
        // before the repository is called.
        val sports = App.sportsManager.sportSelected.value
        if (sports == null || sports.isEmpty()) {
            return Observable.error(Exception("no sport"))
        }

        val source = App.tournamentsRepository.getTournaments(countryId,
                App.sportsManager.selectedSportIds)
        return mapToItems(mapTournaments(source))
    }

    private fun mapTournaments(source: Observable<List<TournamentDTO>>): Observable<List<Tournament>> {
        return source.map(TournamentDtoMapper)
    }

    private object TournamentDtoMapper : Function<List<TournamentDTO>, List<Tournament>> {
        override fun apply(items: List<TournamentDTO>): List<Tournament> {
            val list = ArrayList<Tournament>(items.size)
            for (item in items) {
                // Each DTO's own sport_id is passed to the mapper, so one list may mix sports.
                list.add(DtoMapper.toTournament(item, item.sport_id))
            }
            return list
        }
    }

    private fun mapToItems(source: Observable<List<Tournament>>): Observable<List<ItemViewData>> {
        return source.map(SportNameMapper)
    }

    private object SportNameMapper : Function<List<Tournament>, List<ItemViewData>> {
        override fun apply(it: List<Tournament>): List<ItemViewData> {
            val items = ArrayList<ItemViewData>()
            for (tournament in it) {
                // The sport is matched against tournament.itemId and the whole sport list is
                // scanned once per tournament. If nothing matches, the row gets a null sport name.
                val sport = ConfigurationRepository.availableSports.value.firstOrNull { it.id == tournament.itemId }
                items.add(ItemViewData.TournamentViewData(tournament, sport?.name))
            }
            return items
        }
    }
}
