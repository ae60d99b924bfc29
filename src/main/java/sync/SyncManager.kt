/*
 * Sends this device (installation id and push token, from DeviceManager) to the backend for the
 * signed-in user, so pushes reach the current token. Runs when Firebase hands the app a new token.
 */
package sync

import app.App
import app.device.DeviceManager
import io.reactivex.schedulers.Schedulers
import logging.Logger
import notification.NotificationChannels

object SyncManager {

    fun sync() {
        NotificationChannels.channelIdSubject.value?.let { DeviceManager.updateFcmToken(it) }
        if (!App.userManager.isLoggedIn) {
            Logger.log("sync - not logged in")
            return
        }
        App.userManager.getIdpToken()
            .flatMap { App.api.login(it) }
            .subscribeOn(Schedulers.io())
            .subscribe({ Logger.log("Device synced") }, { Logger.logError(it, "Device sync failed") })
    }
}
