/*
 * Requests odds settings with 14 and the device's default time zone id, then zips that result with
 * the current operator list through GraphsCombiner into a GraphsViewData.
 */
package app.charts

import app.App
import app.betting.model.Operator
import io.reactivex.Single
import java.util.TimeZone

class GraphsLoader {

    private fun createOperatorsSingle(): Single<List<Operator>> {
        return Single.fromCallable(OperatorsFetcher)
    }

    fun loadGraphs(): Single<GraphsViewData> {
        val betsRepository = App.betsRepository
        val timeZoneId = TimeZone.getDefault().id
        return betsRepository.fetchOddsSettings(14, timeZoneId)
                .flatMap {
                    Single.zip(createOperatorsSingle(), Single.just(it), GraphsCombiner(it))
                }
    }
}
