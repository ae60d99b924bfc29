/*
 * Counts started activities to tell a listener when the app moves between foreground and
 * background, and records lifecycle events of activities and their fragments. It is meant to be
 * registered as Application.ActivityLifecycleCallbacks. Each activity callback passes the
 * activity's simple class name to Timber.tag and the event name to d. For AppCompatActivity
 * instances, one shared fragment callback object is registered when the activity is created and
 * removed when it is destroyed, so fragment events are recorded as well.
 */
package app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.maintenance.MaintenanceWatcher
import com.daldefen.android.AppInitializer
import com.daldefen.android.ui.underMaintenance.UnderMaintenanceActivity
import timber.log.Timber

class AppForegroundTracker(private val backListener: BackgroundListener) : Application.ActivityLifecycleCallbacks {

    private val fragmentCallbacks = FragmentLifecycleLogger()
    /**
     * Number of activities between onActivityStarted and onActivityStopped; only the moves between
     * 0 and 1 reach backListener.
     */
    private var startedActivityCount = 0

    /** Watches the server's maintenance flag for the activity in front (not the maintenance screen itself). */
    private var maintenanceWatcher: MaintenanceWatcher? = null

    interface BackgroundListener {

        fun onForeground()

        fun onBackground()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber
            .tag(activity.javaClass.simpleName)
            .d("onActivityCreated")

        (activity as? AppCompatActivity)?.let {
            // With recursive set to true, fragments held in child fragment managers are covered
            // too. The same fragmentCallbacks instance is shared by every activity.
            it.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Timber
            .tag(activity.javaClass.simpleName)
            .d("onActivityStarted")

        // Only a start from zero signals foreground. For example, A starts (0 to 1, onForeground
        // is called), then B starts (1 to 2, nothing is called).
        if (startedActivityCount == 0) {
            backListener.onForeground()
        }
        startedActivityCount++
    }

    override fun onActivityResumed(activity: Activity) {
        Timber
            .tag(activity.javaClass.simpleName)
            .d("onActivityResumed")

        // The configuration is there once the app has started (the launcher resumes before it starts the app).
        if (activity is AppCompatActivity && activity !is UnderMaintenanceActivity && AppInitializer.stateSubject.value == AppInitializer.InitState.DONE) {
            maintenanceWatcher = MaintenanceWatcher(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        Timber
            .tag(activity.javaClass.simpleName)
            .d("onActivityPaused")

        maintenanceWatcher?.dispose()
        maintenanceWatcher = null
    }

    override fun onActivityStopped(activity: Activity) {
        Timber
            .tag(activity.javaClass.simpleName)
            .d("onActivityStopped")

        // Continuing the example: A stops (2 to 1, nothing is called), then B stops (1 to 0,
        // onBackground is called). The count is decremented before the check, so the last stop
        // sees zero.
        startedActivityCount--
        if (startedActivityCount == 0) {
            backListener.onBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Timber
            .tag(activity.javaClass.simpleName)
            .d("onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Timber
            .tag(activity.javaClass.simpleName)
            .d("onActivityDestroyed")

        (activity as? AppCompatActivity)?.let {
            // Removes the registration made in onActivityCreated, so this activity's fragment
            // manager no longer calls fragmentCallbacks.
            it.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        }
    }

    /**
     * Records fragment lifecycle steps by class name. The attach, pre-attach, activity-created,
     * detach and save-state callbacks have empty bodies and record nothing.
     */
    private class FragmentLifecycleLogger : FragmentManager.FragmentLifecycleCallbacks() {

        private fun logFragmentEvent(fragment: Fragment, event: String) {
            val name = fragment.javaClass.simpleName
            // Fragments whose simple class name is exactly HolderFragment are skipped for every
            // event.
            if ("HolderFragment" == name) {
                return
            }

            Timber
                .tag(name)
                .d(event)
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            logFragmentEvent(f, "onFragmentDestroyed")
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            logFragmentEvent(f, "onFragmentPaused")
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            logFragmentEvent(f, "onFragmentStarted")
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            logFragmentEvent(f, "onFragmentResumed")
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            logFragmentEvent(f, "onFragmentStopped")
        }

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            logFragmentEvent(f, "onFragmentCreated")
        }

        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            logFragmentEvent(f, "onFragmentViewCreated")
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            logFragmentEvent(f, "onFragmentViewDestroyed")
        }

        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        }

        override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
        }

        override fun onFragmentActivityCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        }

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        }

        override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) {
        }
    }
}
