/*
 * Builds a diagnostic report from an API response together with device, location and user details,
 * then encrypts it and uploads it in the background. sendLog chains the steps as an RxJava Single
 * on the io scheduler. The user token is read, PayloadMapper assembles the JSON through
 * buildPayloadJson, JsonEncryptMapper passes the serialized JSON to LogEncryptor, and
 * LogUploadMapper posts the encrypted key and message through App.api.log. Any exception along the
 * chain, including a missing public key, ends at UploadErrorConsumer as a warning and never
 * reaches the caller.
 */
package log.secure

import app.App
import app.betting.model.Operator
import app.model2.EncryptedLog
import app.device.Device
import app.device.DeviceManager
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.network.models.ApiResponse
import org.json.JSONObject
import app.reporting.LogLevel

object LogSender {
    /**
     * Assembles a flat JSON object with a nested device object and a nested error object. org.json
     * removes a key whose value is null, so a missing carrier, device model or
     * bundleResponse.error leaves those keys out instead of writing null. With no error at all,
     * the error entry is an empty object.
     */
    private fun <T> buildPayloadJson(
        userToken: String,
        deviceInfo: Device,
        location: String,
        mobileCarrier: String?,
        level: String,
        timestamp: String,
        bundleResponse: ApiResponse<out T>,
        deviceModel: String?,
        operator: Int
    ): JSONObject {
        val logPayload: JSONObject = JSONObject()
        logPayload.put("user", userToken)

        val deviceInfoPayload: JSONObject = JSONObject()
        deviceInfoPayload.put("device_token", deviceInfo.deviceToken)
        deviceInfoPayload.put("device_type", deviceInfo.deviceType)
        deviceInfoPayload.put("app_version", deviceInfo.appVersion)
        deviceInfoPayload.put("os_version", deviceInfo.osVersion)
        deviceInfoPayload.put("device_model", deviceModel)

        logPayload.put("device", deviceInfoPayload)

        logPayload.put("location", location)
        logPayload.put("mobile_carrier", mobileCarrier)
        logPayload.put("level", level)
        logPayload.put("timestamp", timestamp)
        logPayload.put("operator", operator)

        val errorPayload: JSONObject = JSONObject()
        errorPayload.put("function", bundleResponse.error?.function)
        errorPayload.put("message", bundleResponse.error?.message)
        errorPayload.put("type", bundleResponse.error?.type)

        logPayload.put("error", errorPayload)
        logPayload.put("statusCode", bundleResponse.statusCode)
        logPayload.put("log", bundleResponse.log)

        return logPayload
    }

    /**
     * Returns at once. The subscription is not kept, so the upload cannot be cancelled and runs
     * until it succeeds or fails.
     */
    fun <T> sendLog(level: LogLevel, bundleResponse: ApiResponse<out T>, operator: Operator) {
        // A missing token becomes an empty string because a Single cannot emit null. In that case
        // the user field of the payload is empty.
        App.userRepository
            .let { Single.fromCallable { it.getToken() ?: "" } }
            .map(PayloadMapper(level, bundleResponse, operator))
            .map(JsonEncryptMapper)
            .flatMap(LogUploadMapper)
            .subscribeOn(Schedulers.io())
            .subscribe(UploadSuccessConsumer, UploadErrorConsumer)
    }

    private class PayloadMapper<T>(
        private val level: LogLevel, private val bundleResponse: ApiResponse<out T>,
        private val selectedOperator: Operator
    ) : Function<String, JSONObject> {
        @Throws(Exception::class)
        override fun apply(token: String): JSONObject {
            val deviceRepository: DeviceManager = DeviceManager
            val deviceData: Device = deviceRepository.deviceInfo
            // Joins latitude and longitude into one comma-separated string, so 52.5 and 13.4 give
            // 52.5,13.4.
            val geoLocationString: String =
                App.locationSubject.value.latitude.toString() + "," + App.locationSubject.value.longitude.toString()

            val carrier: String? = deviceRepository.getCarrierName()
            val deviceModel: String? = deviceRepository.getDeviceName()
            // The timestamp is epoch milliseconds as a string, and the level is the name of the
            // enum constant.
            return buildPayloadJson(
                token,
                deviceData,
                geoLocationString,
                carrier,
                level.name,
                System.currentTimeMillis().toString() + "",
                bundleResponse,
                deviceModel,
                selectedOperator.id
            )
        }
    }

    private object JsonEncryptMapper : Function<JSONObject, EncryptedLog> {
        @Throws(Exception::class)
        override fun apply(json: JSONObject): EncryptedLog? {
            // The JSON is serialized to text before encryption, so decrypting the message yields
            // that same JSON string.
            return LogEncryptor.encrypt(json.toString())
        }
    }

    private object LogUploadMapper : Function<EncryptedLog, Single<Boolean>> {
        override fun apply(encryptedLog: EncryptedLog): Single<Boolean> {
            // The RSA-encrypted AES key and the IV-prefixed ciphertext are sent as two separate
            // values.
            return App.api.log(encryptedLog.key, encryptedLog.message)
        }
    }

    private object UploadSuccessConsumer : Consumer<Boolean> {
        override fun accept(success: Boolean) {
            Logger.info("Success in sending logs")
        }
    }

    private object UploadErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.warn("Logging failed: $throwable")
        }
    }
}
