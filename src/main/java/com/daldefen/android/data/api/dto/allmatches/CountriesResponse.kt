/*
 * Wraps a nullable country list, so callers must check for null first.
 */
package com.daldefen.android.data.api.dto.allmatches

data class CountriesResponse(val countries: List<CountryDTO>?)
