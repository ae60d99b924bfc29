/*
 * Stores operator login details per account in a SharedPreferences file whose name includes the
 * account identifier, with one JSON string per operator id. saveOperator encrypts the username and
 * password with the CredentialCipher, and loadOperators decrypts them when it rebuilds the map, so
 * both rely on the same cipher. Both methods do their work on the io scheduler inside a Single.
 * openPreferences caches one preferences object per account under a lock.
 */
package app.operators3

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import logging.logError
import app.operators.LoginType
import app.operators.OperatorDetail
import org.json.JSONObject
import security.CredentialCipher

class OperatorRepositoryImpl(
    private val context: Context
) : OperatorRepository {

    private val cipher = CredentialCipher(context, CIPHER_ALGORITHM)
    private val preferences = mutableMapOf<String, SharedPreferences>()

    override fun loadOperators(accountIdentifier: String): Single<HashMap<Int, OperatorDetail>> = Single.fromCallable {
        val operatorDetails = HashMap<Int, OperatorDetail>()
        // Copying the map from getAll lets the loop iterate over a snapshot.
        val allPrefs = HashMap(openPreferences(accountIdentifier).all)

        for (key in allPrefs.keys) {
            // Values that are not strings are skipped. A key that is not a decimal number makes
            // toInt throw, which fails the Single.
            val serialized = allPrefs[key] as? String
            serialized?.let {
                val jsonObject = JSONObject(serialized)
                val detail = OperatorDetail(
                    key.toInt(),
                    cipher.decrypt(jsonObject.getString(USERNAME)),
                    cipher.decrypt(jsonObject.getString(PASSWORD)),
                    jsonObject.getBoolean(LOGGED_IN),
                    readLoginType(jsonObject)
                )
                operatorDetails[key.toInt()] = detail
            }
        }
        operatorDetails
    }.subscribeOn(Schedulers.io())

    override fun saveOperator(accountIdentifier: String, operatorDetail: OperatorDetail) = Single.fromCallable {
        val jsonDetail = JSONObject()
        jsonDetail.put(USERNAME, cipher.encrypt(operatorDetail.username))
        jsonDetail.put(PASSWORD, cipher.encrypt(operatorDetail.password))
        jsonDetail.put(LOGGED_IN, operatorDetail.loggedIn)
        // The label is read back later by readLoginType.
        jsonDetail.put(LOGIN_TYPE, operatorDetail.loginType.label)
        // apply updates memory at once and writes to disk asynchronously, so the Single can emit
        // before the data reaches the file.
        openPreferences(accountIdentifier).edit().putString(
                operatorDetail.id.toString(),
                jsonDetail.toString()
        ).apply()
        operatorDetail
    }.subscribeOn(Schedulers.io())

    private fun openPreferences(accountIdentifier: String): SharedPreferences {
        // The lock stops two threads from creating and storing separate cache entries for the same
        // account.
        synchronized(this) {
            var sharedPreferences = preferences[accountIdentifier]
            if (sharedPreferences != null) {
                return sharedPreferences
            }

            val prefName = "$OPERATOR_DETAILS_PREFS_NAME_BASE$accountIdentifier"
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            preferences[accountIdentifier] = sharedPreferences
            return sharedPreferences
        }
    }

    /**
     * Falls back to CREDENTIALS when the field is absent or fromTitle throws, so records without a
     * valid login type still load.
     */
    private fun readLoginType(jsonObject: JSONObject): LoginType {
        if (jsonObject.has(LOGIN_TYPE)) {
            val serializedLoginType = jsonObject.getString(LOGIN_TYPE)
            try {
                return LoginType.fromTitle(serializedLoginType)
            } catch (e: Exception) {
                logError(e)
            }
        }
        return LoginType.CREDENTIALS
    }

    companion object {
        const val OPERATOR_DETAILS_PREFS_NAME_BASE = "pref_operators_storage_"
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val LOGGED_IN = "logged_in"
        const val LOGIN_TYPE = "login_type"
        const val CIPHER_ALGORITHM = "operator_credentials"
    }
}
