/*
 * Holds a key string paired with a message string, compared by value.
 */
package app.model2

data class EncryptedLog(
    val key: String,

    val message: String
)
