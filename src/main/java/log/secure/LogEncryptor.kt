/*
 * Encrypts a log string with a hybrid scheme: a fresh AES key encrypts the text, and the RSA
 * public key held by PublicKeyManager encrypts that AES key. encrypt generates the key, calls
 * encryptAes and encryptRsaKey, and packs both Base64 results into an EncryptedLog. It depends on
 * PublicKeyManager having stored a key first, since a null key throws before any other work is
 * done.
 */
package log.secure

import android.util.Base64
import app.model2.EncryptedLog
import logging.Logger
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object LogEncryptor {
    @Throws(Exception::class)
    fun encrypt(log: String): EncryptedLog? {
        val publicKey: String? = PublicKeyManager.publicKey
        if (publicKey == null) {
            throw Exception("Public key is null")
        }
        try {
            val aesKey: SecretKey = generateAesKey()
            val encryptedMessage: String = encryptAes(aesKey, log)
            val encryptedKey: String = encryptRsaKey(publicKey, aesKey)
            return EncryptedLog(encryptedKey, encryptedMessage)
        } catch (e: Exception) {
            // The failure is logged here and then rethrown, so callers such as the upload chain in
            // LogSender still receive the error.
            Logger.error(e, "Failed to encrypt log")
            throw e
        }
    }

    @Throws(Exception::class)
    private fun encryptAes(aesKey: SecretKey, message: String): String {
        val aesKeyData: ByteArray = aesKey.getEncoded()
        // init cipher
        val keySpecification: SecretKeySpec = SecretKeySpec(aesKeyData, "AES")
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // A random 16-byte IV is drawn for each message, matching the AES block size, so two
        // identical logs give different ciphertexts.
        val iv: ByteArray = ByteArray(16)
        val random: SecureRandom = SecureRandom()
        random.nextBytes(iv)
        cipher.init(Cipher.ENCRYPT_MODE, keySpecification, IvParameterSpec(iv))

        // encrypt message
        val utf8: Charset = Charset.forName("UTF-8")
        val messageData: ByteArray = message.toByteArray(utf8)
        val encryptedData: ByteArray = cipher.doFinal(messageData)

        // merge iv + encrypted data
        val resultData: ByteArray = ByteArray(iv.size + encryptedData.size)
        // The IV fills the first 16 bytes so a receiver can split it off before decrypting.
        // Example: a 20-byte message pads to 32 bytes, giving 48 bytes in total and a 64-character
        // Base64 string. An empty message still yields one 16-byte padding block, so 32 bytes in
        // total.
        System.arraycopy(iv, 0, resultData, 0, iv.size)
        System.arraycopy(encryptedData, 0, resultData, iv.size, encryptedData.size)

        // result to BASE64
        val base64Result: String = Base64.encodeToString(resultData, Base64.DEFAULT)
        // Base64.DEFAULT wraps its output every 76 characters, and removing the newlines gives a
        // single-line value.
        return base64Result.replace("\n", "")
    }

    @Throws(Exception::class)
    private fun encryptRsaKey(publicKeyBase64: String, aesKey: SecretKey): String {

        // init RSA
        val publicKeyEncrypted: ByteArray = Base64.decode(publicKeyBase64, Base64.DEFAULT)
        // The key string must be the Base64 body of X.509 public key data, which is what
        // PublicKeyManager leaves after it strips the PEM markers.
        val publicKeySpecification: X509EncodedKeySpec = X509EncodedKeySpec(publicKeyEncrypted)
        val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
        val publicKey: PublicKey = keyFactory.generatePublic(publicKeySpecification)
        val cipher: Cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)

        // encrypt AES key
        val aesKeyEncoded: ByteArray = cipher.doFinal(aesKey.getEncoded())

        // result to BASE64
        val base64Result: String = Base64.encodeToString(aesKeyEncoded, Base64.DEFAULT)
        // The encrypted key is as long as the RSA modulus, for example 256 bytes and 344 Base64
        // characters for a 2048-bit key. Newlines are removed as in encryptAes.
        return base64Result.replace("\n", "")
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun generateAesKey(): SecretKey {
        val random: SecureRandom = SecureRandom()
        val keyGen: KeyGenerator = KeyGenerator.getInstance("AES")
        // A 128-bit key, so getEncoded returns 16 bytes, and those bytes are what the RSA step
        // encrypts.
        keyGen.init(128, random)
        return keyGen.generateKey()
    }
}
