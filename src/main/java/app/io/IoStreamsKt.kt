/*
 * Extension helpers on InputStream. copyTo moves bytes through one reused buffer into an
 * OutputStream until read returns a negative count, and returns the total copied. readBytes
 * gathers a whole stream into a byte array through copyTo. Neither function closes either stream.
 */
package app.io

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Throws(IOException::class)
fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {

    var bytesCopied = 0L

    val buffer = ByteArray(bufferSize)

    var bytes = read(buffer)

    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }

    return bytesCopied
}

@Throws(IOException::class)
fun InputStream.readBytes(estimatedSize: Int): ByteArray {

    val bufferSize = Math.max(estimatedSize, available())

    val buffer = ByteArrayOutputStream(bufferSize)

    copyTo(buffer)

    return buffer.toByteArray()
}
