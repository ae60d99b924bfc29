package app.maintenance

import androidx.appcompat.app.AppCompatActivity
import com.daldefen.android.ConfigurationRepository
import eb.AndroidSchedulers
import fb.Disposable
import logging.Logger

class MaintenanceWatcher(
    activity: AppCompatActivity,
    val callback: MaintenanceCallback
) {

    private var subscription: Disposable? = null

    init {
        subscribe()
    }

    private fun subscribe() {
        subscription = ConfigurationRepository
            .getConfigurationSubject()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { config ->
                if (config.underMaintenance) {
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

    fun dispose() {
        subscription?.dispose()
    }
}
