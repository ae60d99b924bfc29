/*
 * Pop handler that keeps no state and ignores tab changes; it only forwards pops to the navigator.
 */
package app.navigation

import android.os.Bundle

internal class FragNavBackHandler(
        fragNavPopController: navigation.FragmentNavigator
) : AbstractPopHandler(fragNavPopController) {

    override fun restoreState(savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onTabChanged(index: Int) {
        // no-op
    }

    override fun saveState(outState: Bundle) {
        // no-op
    }

    @Throws(UnsupportedOperationException::class)
    override fun handlePop(index: Int, fragmentHideStrategy: navigation.TransactionOptions): Boolean {
        // True only when tryPopFragments returns a positive number, so a zero result reports the
        // pop as not handled.
        return fragNavPopController.tryPopFragments(index, fragmentHideStrategy) > 0
    }
}
