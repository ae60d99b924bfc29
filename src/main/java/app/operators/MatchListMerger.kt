package app.operators

import app.model2.Match
import io.reactivex.functions.Function

object MatchListMerger : Function<Array<Any>, List<Match>> {
    override fun apply(p: Array<Any>): List<Match> {
        val list = mutableListOf<Match>()

        for (deret in p) {
            list.addAll(deret as List<Match>)
        }

        return list
    }
}
