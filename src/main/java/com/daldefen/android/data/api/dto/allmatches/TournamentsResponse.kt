/*
 * Wraps a nullable tournament list, so callers must check for null before iterating.
 */
package com.daldefen.android.data.api.dto.allmatches

data class TournamentsResponse(val tournaments: List<TournamentDTO>?)
