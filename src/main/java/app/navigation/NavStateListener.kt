package app.navigation

import android.os.Bundle

interface NavStateListener {
    fun restoreState(savedInstanceState: Bundle?)
    fun handlePop(index: Int, fragmentHideStrategy: d8.d_2): Boolean
    fun onTabChanged(index: Int)
    fun saveState(outState: Bundle)
}
