package app.util2

/**
 * Utility class for operations related to phone number handling.
 */
object PhoneNumbers {

    /**
     * Removes dashes, parentheses, plus signs and spaces from the phone number the user provided
     * @param phoneNumber phone number provided by the user
     * @return normalized phone number string
     */
    fun normalizePhoneNumber(phoneNumber: String): String {
        return phoneNumber.replace("-", "")
                .replace("(", "")
                .replace(")", "")
                .replace("+", "")
                .replace(" ", "")
    }
}
