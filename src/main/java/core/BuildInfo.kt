package core

import app.App

/**
 * The installed app's build: [VERSION] is the version code of its manifest, which the backend's
 * minimum Android version is compared with.
 */
object BuildInfo {

    @Suppress("DEPRECATION")
    val VERSION: Int
        get() = App.appContext.packageManager.getPackageInfo(App.appContext.packageName, 0).versionCode
}
