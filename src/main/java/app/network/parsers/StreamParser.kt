/*
 * Turns the data of a stream response into StreamData that holds either a direct HLS link or the
 * URI of a playlist written to disk. The data may be JSON null, a string of JSON text parsed with
 * org.json, or an object; in the last two forms hlsLink takes precedence over m3u8Data. Playlist
 * text goes through saveStreamToFile, which always writes the same file name, so each saved stream
 * replaces the previous one. Failures are logged through Timber and yield null, except malformed JSON
 * text, which throws and is caught in ResponseParser.
 */
package app.network.parsers

import android.net.Uri
import android.os.Environment
import app.network.models.StreamData
import com.google.gson.JsonElement
import timber.log.Timber
import org.json.JSONObject
import java.io.File
import java.io.FileWriter

class StreamParser : ResponseParser<StreamData>() {

    // Writes the playlist to external storage and returns its file URI
    private fun saveStreamToFile(response: String): StreamData? {
        return try {
            // mkdir creates only one directory level, so the app folder must be created before its
            // files subfolder.
            val m3u8Path = Environment.getExternalStorageDirectory().toString() + "/ExampleApp"
            val appDir = File(m3u8Path)
            val filesDir = File(appDir.toString() + "/files")
            val file = File(filesDir, "hlsvideo.m3u8")
            if (!appDir.exists()) {
                appDir.mkdir()
            }
            if (!filesDir.exists()) {
                filesDir.mkdir()
            }
            // FileWriter without append mode truncates any earlier playlist before the new text is
            // written.
            FileWriter(file).use { writer ->
                writer.append(response)
                writer.flush()
            }

            // The file URI string is returned in the same field a direct HLS link would use.
            val fileUri = Uri.fromFile(file).toString()
            StreamData(fileUri)
        } catch (e: Exception) {
            Timber.e(e, "Failed to parse stream response")
            null
        }
    }

    override fun parseData(json: JsonElement?): StreamData? {
        return when {
            json?.isJsonNull == true -> {
                Timber.d("Stream link null")
                null
            }

            json?.isJsonPrimitive == true -> {
                val streamData = json.asJsonPrimitive?.asString ?: throw IllegalArgumentException("Data must not be null")
                val obj = JSONObject(streamData)
                when {
                    // Example: {"hlsLink":"","m3u8Data":"#EXTM3U"} skips the empty link and saves
                    // the playlist instead.
                    obj.has("hlsLink") && obj.getString("hlsLink").isNotEmpty() -> {
                        StreamData(obj["hlsLink"].toString())
                    }
                    obj.has("m3u8Data") && obj.getString("m3u8Data").isNotEmpty() -> {
                        saveStreamToFile(obj["m3u8Data"].toString())
                    }
                    else -> {
                        Timber.d("m3u8Data - link empty")
                        null
                    }
                }
            }

            json?.isJsonObject == true -> {
                val obj = json.asJsonObject
                // In this form a JSON null hlsLink falls through to m3u8Data, but an empty-string
                // hlsLink is returned as is.
                if (obj["hlsLink"] != null && !obj["hlsLink"].isJsonNull) {
                    StreamData(obj["hlsLink"].asString)
                } else {
                    try {
                        // A JSON null or non-string m3u8Data makes asString throw, and that is
                        // logged below as a wrong format.
                        if (obj["m3u8Data"] != null) {
                            saveStreamToFile(obj["m3u8Data"].asString)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        Timber.w("Wrong response format")
                        null
                    }
                }
            }

            else -> {
                // Also reached when json is a Kotlin null or a top-level array.
                Timber.w("Wrong response format")
                null
            }
        }
    }
}
