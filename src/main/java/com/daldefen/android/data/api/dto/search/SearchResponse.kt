/*
 * Wraps the search hits; the list itself may be null rather than empty.
 */
package com.daldefen.android.data.api.dto.search

data class SearchResponse(
    val search_result: List<SearchDTO>?
)
