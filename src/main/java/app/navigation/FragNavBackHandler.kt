package app.navigation

import android.os.Bundle

internal class FragNavBackHandler(
        fragNavPopController: d8.c_2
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
    override fun handlePop(index: Int, fragmentHideStrategy: d8.d_2): Boolean {
        return fragNavPopController.a(index, fragmentHideStrategy) > 0
    }
}
