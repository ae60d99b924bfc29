/*
 * Joins the match lists from a zip into one list, in source order.
 */
package app.operators

import app.model2.Match
import io.reactivex.functions.Function

object MatchListMerger : Function<Array<Any>, List<Match>> {
    override fun apply(results: Array<Any>): List<Match> {
        val list = mutableListOf<Match>()

        for (matches in results) {
            // Each result is cast to a match list; any other type throws here.
            list.addAll(matches as List<Match>)
        }

        return list
    }
}
