/*
 * Wraps a nullable continent list, so callers must handle a missing list.
 */
package com.daldefen.android.data.api.dto.allmatches

data class ContinentsResponse(val continents: List<ContinentDTO>?)
