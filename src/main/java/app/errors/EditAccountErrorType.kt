/*
 * Each constant pairs a message, exposed through ErrorCode, with a numeric code given to the
 * constructor.
 */
package app.errors

enum class EditAccountErrorType(override val message: String, code: Int) : ErrorCode {
    MISSING_TOKEN("Couldn't retrieve token for user", 100),
    MISSING_FIREBASE_USER("There is no logged in Firebase user", 101),
    MISSING_EMAIL("Missing user email", 102)
}
