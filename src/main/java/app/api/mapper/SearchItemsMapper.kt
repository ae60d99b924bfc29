/*
 * RxJava mapping function that turns search DTOs into labeled search results.
 */
package app.api.mapper

import app.model2.Labeled
import com.daldefen.android.data.api.dto.search.SearchDTO
import io.reactivex.functions.Function

object SearchItemsMapper : Function<List<SearchDTO>, List<Labeled>> {
    override fun apply(it: List<SearchDTO>): List<Labeled> {
        // mapNotNull drops every DTO that toSearchResult maps to null, so three inputs with one
        // null give two results.
        return it.mapNotNull(DtoMapper::toSearchResult)
    }
}
