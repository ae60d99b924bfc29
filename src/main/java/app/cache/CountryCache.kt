package app.cache

import com.daldefen.android.data.api.dto.allmatches.CountryDTO

interface CountryCache {
    // Replaces a page by deleting its entries and then saving the new ones
    fun savePage(countries: List<CountryDTO>, page: Int) {
        deletePage(page)
        saveCountries(countries)
    }

    fun countCountries(): Int
    fun loadCountries(page: Int): List<CountryDTO>

    fun saveCountries(countries: List<CountryDTO>)

    fun deletePage(page: Int): Int
}
