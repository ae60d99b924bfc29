/*
 * Combines operators with fetched graphs: each pie entry whose operatorId matches an operator
 * takes that operator's name and colour, and other entries stay as they are. The currency is an
 * empty string when no player details or settings exist.
 */
package app.charts

import app.App
import app.betting.model.Operator
import app.model2.Graphs
import io.reactivex.functions.BiFunction

class GraphsCombiner(private val sourceGraphs: Graphs) : BiFunction<List<Operator>, Graphs, GraphsViewData> {

    override fun apply(operators: List<Operator>, graphs: Graphs): GraphsViewData {
        val userSettings = App.userManager.currentUser?.settings

        // Update the entry to get the most up to date data
        graphs.opsPieChart?.entries?.forEach { entry ->
            val operator = operators.find { it.id == entry.operatorId }
            if (operator != null) {
                entry.name = operator.name
                entry.colour = operator.colour
            }
        }
        return GraphsViewData(sourceGraphs,
                operators,
                userSettings?.currency ?: "")

    }

}
