/*
 * Returns the operators manager's current operator list when called, which may be null.
 */
package app.charts

import app.App
import app.betting.model.Operator
import java.util.concurrent.Callable

object OperatorsFetcher : Callable<List<Operator>?> {

    override fun call(): List<Operator>? {
        return App.operatorsManager.operators.value
    }

}
