package app

import com.daldefen.android.R
import com.daldefen.android.WalletType

/**
 * Fixed brand and app name; appName reads App.appContext, which must already be set.
 */
val brand: WalletType
    get() = WalletType.DALDEFEN

val appName: String
    get() {
        val app = App.appContext
        return app.getString(R.string.app_name)
    }
