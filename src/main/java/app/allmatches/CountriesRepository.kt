/*
 * Loads the countries under a parent group as list-row data for the presenter. The API's list of
 * DTOs goes through two RxJava map steps on one Observable. CountryMapper turns it into Country
 * domain objects, then CountryViewItemMapper wraps each one as a CountryViewData row. Each emitted
 * list is converted as a whole.
 */
package app.allmatches

import com.daldefen.android.data.api.dto.allmatches.CountryDTO
import com.daldefen.android.ui.common.ItemViewData
import app.App
import app.model2.Country
import app.api.mapper.DtoMapper
import io.reactivex.Observable
import io.reactivex.functions.Function

class CountriesRepository {


    private fun Observable<List<CountryDTO>>.toDomainItems(): Observable<List<Country>> {
        return this.map(CountryMapper)
    }

    private fun Observable<List<Country>>.toViewItems(): Observable<List<ItemViewData>> {
        return this.map(CountryViewItemMapper)
    }

    fun loadCountries(parentGroupId: Int): Observable<List<ItemViewData>> {
        // With no selected sport (null or empty), the API is not called and subscribers get an
        // error rather than an empty list.
        if(App.sportsManager.sportSelected.value.isNullOrEmpty()){
            return Observable.error(Exception("no sport"))
        }

        return App.api.countries(parentGroupId, App.sportsManager.selectedSportIds).toObservable()
                .toDomainItems()
                .toViewItems()

    }



    /**
     * The mapper is stateless, so a single object instance serves every call. It keeps the input
     * order and maps each DTO one to one.
     */
    private object CountryMapper : Function<List<CountryDTO>, List<Country>> {
        override fun apply(items: List<CountryDTO>): List<Country> {
            return items.map { DtoMapper.toCountry(it) }
        }
    }

    private object CountryViewItemMapper : Function<List<Country>, List<ItemViewData>> {
        override fun apply(it: List<Country>): List<ItemViewData> {
            return it.map { ItemViewData.CountryViewData(it) }
        }
    }
}
