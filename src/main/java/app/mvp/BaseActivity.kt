package app.mvp

import androidx.appcompat.app.AppCompatActivity
import com.daldefen.android.AppInitializer
import com.daldefen.android.R
import logging.Logger
import navigation.FragmentNavigator
import notification.DeepLink

/**
 * The app's activities: they show their content only once the app has started
 * ([allowDisplay]), navigate their fragments with [fragmentNavigator] in `main_container`, and
 * take their fragments' navigation requests.
 */
abstract class BaseActivity : AppCompatActivity(), BaseFragment.FragmentNavigation {

    val fragmentNavigator: FragmentNavigator by lazy {
        FragmentNavigator(supportFragmentManager, R.id.main_container).also {
            it.transactionListener = this as? FragmentNavigator.TransactionListener
        }
    }

    /** Whether the app's start has finished, so that the screen may build its content. */
    fun allowDisplay(): Boolean {
        if (AppInitializer.stateSubject.value != AppInitializer.InitState.DONE) {
            Logger.log("Trying to create Activity when Boot is not DONE, stop here")
            return false
        }
        return true
    }

    fun canProceed(): Boolean = allowDisplay()

    /** A screen asks its activity to close. */
    open fun onClose() {
        finish()
    }

    /** A screen asks to go one step back. */
    open fun onBackNavigation() {
        onBackPressed()
    }

    open fun navigateUp() {
        onBackPressed()
    }

    /** A fragment's toolbar Up goes one step back. */
    override fun onNavigateUp(): Boolean {
        onBackNavigation()
        return true
    }

    /** A fragment asks for one of the tabs. */
    override fun navigateTo(fragment: Int) {
        selectTab(fragment)
    }

    open fun openDeepLink(deepLink: DeepLink) {
    }

    open fun selectTab(index: Int) {
    }
}
