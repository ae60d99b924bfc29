package app.maintenance

import androidx.appcompat.app.AppCompatActivity
import com.daldefen.android.ConfigurationRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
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
            .configurationSubject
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
