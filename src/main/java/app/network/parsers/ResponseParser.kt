/*
 * Reads the API response envelope (success, data, statusCode, error and log) from the top-level
 * object and wraps it in an ApiResponse. Subclasses supply only parseData for the data element.
 * deserialize calls it, passes any exception to Timber.e and keeps null data in its place. The error
 * object is read only when success is false.
 */
package app.network.parsers

import app.network.models.ApiError
import app.network.models.ApiResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import timber.log.Timber
import java.lang.reflect.Type

open class ResponseParser<T> : JsonDeserializer<ApiResponse<T>> {

    /**
     * The default returns null, so a plain ResponseParser always produces null data.
     */
    open fun parseData(json: JsonElement?): T? {
        return null
    }

    private fun parseError(json: JsonElement?): ApiError? {
        return json?.takeUnless { it.isJsonNull }?.asJsonObject?.let {
            // A missing message becomes an empty string, while a missing function or type stays
            // null.
            val message = it["message"]?.asString ?: ""
            val function = it["function"]?.asString
            val type = it["type"]?.asString
            ApiError(message, function, type)
        }
    }

    override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): ApiResponse<T> {
        val obj = json.asJsonObject
        // success must be present; if it is missing this line throws, and the exception escapes
        // deserialize.
        val hasData = obj["success"].asBoolean
        val data = try {
            parseData(obj["data"])
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        val code = try {
            if (obj.has("statusCode")) {
                val statusCode = obj["statusCode"]
                // A statusCode that is JSON null, an object or array, or a non-numeric string
                // (whose asInt throws) all end up as null.
                if (!statusCode.isJsonNull && statusCode.isJsonPrimitive) statusCode.asInt else null
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

        // Example: success true together with an error object still gives a null error.
        val error = (obj.has("error") && !hasData).let {
            if (it) parseError(obj["error"]) else null
        }

        val log = if (obj.has("log") && !obj["log"].isJsonNull) {
            try {
                // Keeps the log as raw JSON text, so a string log keeps its surrounding quotes.
                obj["log"].toString()
            } catch (e: Exception) {
                Timber.e(e)
                ""
            }
        } else {
            ""
        }

        return ApiResponse(
                hasData,
                data,
                error,
                code,
                log
        )
    }
}
