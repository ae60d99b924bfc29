/*
 * Wraps the sports list, which, unlike the search result list, is non-null.
 */
package com.daldefen.android.data.api.dto.sport

data class SportsResponse(
    val sports: List<SportDTO>
)
