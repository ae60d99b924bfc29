/*
 * Collects device identity once per process: a random installation id, the push token, a readable
 * device name and the network carrier name. All of this is set up in the init block when the
 * object is first accessed. The id is created and stored on the first run and reused after that.
 * The push token is read from private preferences, or fetched asynchronously when none is stored,
 * with TokenFetchCallback filling it in later. deviceInfo is rebuilt on every read, so it holds
 * the token only after the fetch has completed.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.App
import logging.Logger
import java.util.UUID

object DeviceManager {
    private val prefs: SharedPreferences
    private var skynetId = ""
    private var fcmToken = ""
    private val deviceName: String
    private val carrierName: String

    /**
     * Upper-cases the first letter at the start and after any whitespace. Characters before that
     * letter don't clear the flag, so "3d view" becomes "3D View". Null or empty input is returned
     * unchanged.
     */
    private fun capitalizeWords(input: String?): String? {
        if (TextUtils.isEmpty(input)) return input
        val chars = input!!.toCharArray()
        var capNext = true
        val sb = StringBuilder()
        for (c in chars) {
            if (capNext && Character.isLetter(c)) {
                sb.append(Character.toUpperCase(c))
                capNext = false
                continue
            } else if (Character.isWhitespace(c)) {
                capNext = true
            }
            sb.append(c)
        }
        return sb.toString()
    }

    /**
     * The check is case-sensitive and avoids naming the maker twice. For example, maker "google"
     * with model "Pixel 7" gives "Google Pixel 7", and the model part is left as it is.
     */
    private fun buildDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.contains(manufacturer)) capitalizeWords(model)!! else capitalizeWords(manufacturer)
                .toString() + " " + model
    }

    val deviceInfo: Device
        get() = Device(skynetId, fcmToken,
                "Android", "2.1.53-SNAPSHOT", Build.VERSION.RELEASE)

    fun getDeviceName(): String {
        return deviceName
    }

    fun getCarrierName(): String {
        return carrierName
    }

    fun fetchFcmToken() {
        val instance = FirebaseMessaging.getInstance()
        instance.token
            .addOnCompleteListener(TokenFetchCallback)
    }

    /** Keeps a token Firebase handed to the push service, so deviceInfo carries it. */
    fun updateFcmToken(token: String) {
        fcmToken = token
        prefs.edit().putString("fmc_token", fcmToken).apply()
    }

    private object TokenFetchCallback : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            // On failure only a log line is written, and the token keeps its previous value.
            if (!task.isSuccessful) {
                Logger.log("Fetching FCM registration token failed:" + task.exception)
                return
            }
            fcmToken = task.result.toString()
            prefs.edit().putString("fmc_token", fcmToken).apply()
        }
    }

    init {
        val app = App.context()
        prefs = app.getSharedPreferences("pref_device_manager", Context.MODE_PRIVATE)
        deviceName = buildDeviceName()
        val manager = App.context().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        carrierName = manager.getNetworkOperatorName()
        // A new id is generated only when none is stored, so the same id is returned across
        // restarts.
        var id = prefs.getString("skynet_id_key", null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("skynet_id_key", id).apply()
        }
        skynetId = id
        prefs.getString("fmc_token", "")?.let {
            if (it.isNotEmpty()) {
                prefs.edit().putString("fmc_token", it).apply()
                fcmToken = it
            } else fetchFcmToken()
        }
    }
}
