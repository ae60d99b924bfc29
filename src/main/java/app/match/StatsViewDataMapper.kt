/*
 * Maps match statistics to list rows inside a Single that runs the mapping only when subscribed.
 * The sport picks the row type. Tennis gets plain left and right rows, basketball gets rows
 * carrying running totals, and the remaining sports get striped left and right rows. The reversed
 * flag swaps the home and away sides in every row type.
 */
package app.match

import app.model2.MatchStatistics
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.BasketballEventViewData
import com.daldefen.android.ui.common.ItemViewData.StatisticItemViewData
import com.daldefen.android.ui.common.ItemViewData.StatisticTennisItemViewData
import com.daldefen.android.ui.match.Sport
import io.reactivex.Single

class StatsViewDataMapper {

    fun createViewData(
        statistics: List<MatchStatistics>,
        sportType: Sport,
        reversed: Boolean
    ): Single<List<ItemViewData>> {
        return Single.fromCallable {
            val items: MutableList<ItemViewData> = mutableListOf()
            // Row counter used only to alternate stripe colours; tennis rows ignore it.
            var i = 0
            // Only the basketball branch fills these running totals.
            var homeTotalCount = 0
            var awayTotalCount = 0
            when (sportType) {
                Sport.TENNIS -> {
                    statistics.forEach {
                        // reversedColor carries reversible, which TennisViewHolder uses to invert
                        // which side is highlighted.
                        items.add(
                            StatisticTennisItemViewData(
                                leftValue = if (!reversed) it.homeStatistic else it.awayStatistic,
                                rightValue = if (!reversed) it.awayStatistic else it.homeStatistic,
                                nameStatistic = it.name,
                                reversedColor = it.reversible
                            )
                        )
                    }
                }
                Sport.BASKETBALL -> {
                    // Non-numeric values count as 0 in both the totals and the row. For example,
                    // rows "12"/"8" then "n/a"/"5" give totals 12/8 and then 12/13.
                    statistics.forEach {
                        // running totals up to and including the current row
                        homeTotalCount += it.homeStatistic.toIntOrNull() ?: 0
                        awayTotalCount += it.awayStatistic.toIntOrNull() ?: 0

                        // When reversed, the away total and value take the first two slots and the
                        // home ones the last two, mirroring the unreversed order.
                        if (!reversed) {
                            items.add(
                                BasketballEventViewData(
                                    homeTotalCount,
                                    it.homeStatistic.toIntOrNull() ?: 0,
                                    it.name,
                                    it.awayStatistic.toIntOrNull() ?: 0,
                                    awayTotalCount,
                                    if (i % 2 == 0) BasketballEventViewData.BasketballBackgroundColor.BRIGHT else BasketballEventViewData.BasketballBackgroundColor.DARK,
                                    it.reversible
                                )
                            )
                        } else {
                            items.add(
                                BasketballEventViewData(
                                    awayTotalCount,
                                    it.awayStatistic.toIntOrNull() ?: 0,
                                    it.name,
                                    it.homeStatistic.toIntOrNull() ?: 0,
                                    homeTotalCount,
                                    if (i % 2 == 0) BasketballEventViewData.BasketballBackgroundColor.BRIGHT else BasketballEventViewData.BasketballBackgroundColor.DARK,
                                    it.reversible
                                )
                            )
                        }
                        // Even rows are BRIGHT and odd rows DARK, so the first row is BRIGHT.
                        i++
                    }
                }
                // Values stay raw strings here, unlike basketball, so non-numeric text is shown as
                // it is.
                Sport.FOOTBALL, Sport.ICE_HOCKEY, Sport.BASEBALL, Sport.AMERICAN_FOOTBALL, Sport.ESPORTS, Sport.COMBAT_SPORTS, Sport.UNKNONW -> {
                    statistics.forEach {
                        items.add(
                            StatisticItemViewData(
                                if (!reversed) it.homeStatistic else it.awayStatistic,
                                if (!reversed) it.awayStatistic else it.homeStatistic,
                                it.name,
                                if (i % 2 == 0) StatisticItemViewData.StatisticBackgroundColor.BRIGHT else StatisticItemViewData.StatisticBackgroundColor.DARK,
                                it.reversible
                            )
                        )
                        i++
                    }
                }
            }
            // An empty statistics list yields an empty list for every sport.
            items
        }
    }
}
