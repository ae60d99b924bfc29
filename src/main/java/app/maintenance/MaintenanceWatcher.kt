/*
 * Watches the configuration subject from construction until dispose(). On the main thread, it
 * tells the callback to show or hide maintenance based on each config's underMaintenance flag. The
 * subscription starts in init, so the callback must be ready before construction.
 */
package app.maintenance

import androidx.appcompat.app.AppCompatActivity
import com.daldefen.android.ui.underMaintenance.UnderMaintenanceActivity
import com.daldefen.android.ConfigurationRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import logging.Logger

class MaintenanceWatcher(
    activity: AppCompatActivity,
    val callback: MaintenanceCallback
) {

    private var subscription: Disposable? = null

    /**
     * With only an activity, the default callback opens the maintenance screen.
     */
    constructor(activity: AppCompatActivity) : this(activity, MaintenanceScreen(activity))

    init {
        subscribe()
    }

    private fun subscribe() {
        // A null config throws at config!!. No error handler is passed, so such a failure goes to
        // RxJava's global error handler.
        subscription = ConfigurationRepository
            .androidVersionSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { config ->
                if (config!!.underMaintenance) {
                    Logger.d("maintenance on")
                    callback.showMaintenance(config.message)
                } else {
                    callback.hideMaintenance()
                }
            }
    }

    interface MaintenanceCallback {
        fun showMaintenance(message: String)
        fun hideMaintenance()
    }

    /** Opens the maintenance screen over the activity while the server reports maintenance. */
    class MaintenanceScreen(private val activity: AppCompatActivity) : MaintenanceCallback {
        override fun showMaintenance(message: String) {
            // Every emission with maintenance on starts a new activity, even when one is already
            // showing.
            activity.startActivity(UnderMaintenanceActivity.createIntent(activity, message))
        }

        /**
         * Hiding does nothing here, and the watcher never closes the activity it started.
         */
        override fun hideMaintenance() {}
    }

    fun dispose() {
        subscription?.dispose()
    }
}
