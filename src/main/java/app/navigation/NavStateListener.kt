/*
 * Contract for saving and restoring navigation state, handling pops and reacting to tab changes.
 */
package app.navigation

import android.os.Bundle

interface NavStateListener {
    fun restoreState(savedInstanceState: Bundle?)
    fun handlePop(index: Int, fragmentHideStrategy: navigation.TransactionOptions): Boolean
    fun onTabChanged(index: Int)
    fun saveState(outState: Bundle)
}
