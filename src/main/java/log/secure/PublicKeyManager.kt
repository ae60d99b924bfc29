/*
 * Downloads an RSA public key file and keeps its Base64 body in publicKey, which LogEncryptor
 * needs before it will encrypt. fetchPublicKey runs PublicKeyDownloader on the io scheduler. The
 * downloader builds the address, saves the response to a file through download, reads it back with
 * readStream and strips the PEM framing. Results are reported only through the two logging
 * consumers, and a failed download leaves publicKey as it was.
 */
package log.secure

import app.App
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.Callable

object PublicKeyManager {
    // Get path to store public key file
    private val filesDir: File = App.appContext.getFilesDir()
    /**
     * Written on the io thread by PublicKeyDownloader and read by LogEncryptor. It stays null
     * until the first download succeeds.
     */
    var publicKey: String? = null

    private fun download(sUrl: String, saveFile: File) {
        // Open connection to URL
        try {
            val url: URL = URL(sUrl)
            val connection: URLConnection = url.openConnection()
            val contentLength: Int = connection.getContentLength()

            // download the file
            val input: DataInputStream = DataInputStream(url.openStream())

            // read all bytes
            val data: ByteArray = input.use {
                // With a known length, readFully reads exactly that many bytes and throws
                // EOFException if the stream ends early. A length of -1 means the length is
                // unknown, so readBytes reads to the end.
                if (contentLength >= 0) ByteArray(contentLength).also { input.readFully(it) } else input.readBytes()
            }

            // Save downloaded data to file
            val output: DataOutputStream = DataOutputStream(FileOutputStream(saveFile))
            output.use {
                output.write(data)
                output.flush()
            }
        } catch (e: Exception) {
            Logger.logException(e)
            // Rethrown after logging so the Single fails and KeyDownloadErrorConsumer reports the
            // error.
            throw e
        }
    }

    fun fetchPublicKey(publicKeyUrl: String) {
        val keyDownloader: PublicKeyDownloader = PublicKeyDownloader(publicKeyUrl)
        // A Callable returning Unit becomes a Single that emits once the key has been stored.
        val task: Single<Unit?> = Single.fromCallable(keyDownloader)
        task
            .subscribeOn(Schedulers.io())
            .subscribe(KeyDownloadSuccessConsumer, KeyDownloadErrorConsumer)
    }

    @Throws(Exception::class)
    fun readStream(inputStream: InputStream): String {
        val reader: BufferedReader = BufferedReader(InputStreamReader(inputStream))
        val stringBuilder: StringBuilder = StringBuilder()
        var line: String? = null
        // readLine drops line terminators, so a newline is added back after each line, the last
        // one included. downloadAndStore removes these again.
        while ((reader.readLine().also { line = it }) != null) {
            stringBuilder.append(line)
            stringBuilder.append("\n")
        }
        reader.close()
        return stringBuilder.toString()
    }

    private class PublicKeyDownloader(private val url: String) : Callable<Unit?> {
        @Throws(Exception::class)
        fun downloadAndStore() {

            // The base address comes from a system property with a built-in default, and url is
            // appended after an i/ segment.
            val downloadUrl: String = System.getProperty("daldefen.keys.url", "https://keys.example/") + "i/$url"
            // The file name never changes, so each download overwrites the previous copy.
            val file: File = File(filesDir, "pkey.pem")
            download(downloadUrl, file)

            val inputStream: InputStream = FileInputStream(file.getPath())
            var content: String = readStream(inputStream)

            content = content.replace("-----BEGIN PUBLIC KEY-----", "")
            content = content.replace("-----END PUBLIC KEY-----", "")
            // Once the PEM header, footer and newlines are removed, one Base64 line is left, and
            // encryptRsaKey decodes it as X.509 key data.
            content = content.replace("\n", "")

            PublicKeyManager.publicKey = content
            inputStream.close()
        }

        @Throws(Exception::class)
        override fun call() {
            downloadAndStore()
        }
    }

    private object KeyDownloadSuccessConsumer : Consumer<Unit?> {
        @Throws(Exception::class)
        override fun accept(o: Unit?) {
            Logger.info("Public key downloaded")
        }
    }

    private object KeyDownloadErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Logger.error(throwable, "Fail to download public key")
        }
    }
}
