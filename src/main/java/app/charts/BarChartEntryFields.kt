/*
 * An operator's bar in the bet graphs under the names its row reads it by: the amounts per bet
 * status and their total.
 */
package app.charts

import app.model2.BarChartEntry
import app.model2.BetStatsEntry

internal val BarChartEntry.entries: List<BetStatsEntry>
    get() = betsStats

internal val BarChartEntry.total: Double
    get() = totalAmount
