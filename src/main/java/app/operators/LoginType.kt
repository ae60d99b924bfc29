/*
 * Lists the two login methods, each with a lowercase label, and maps a label string back to its
 * constant.
 */
package app.operators

enum class LoginType(val label: String) {
    CREDENTIALS("credentials"),
    BANKID("bankid");

    companion object {
        /**
         * Matching is exact and case-sensitive; any other string throws IllegalArgumentException.
         */
        fun fromTitle(title: String): LoginType {
            return when (title) {
                "credentials" -> CREDENTIALS
                "bankid" -> BANKID
                else -> throw IllegalArgumentException("Invalid title")
            }
        }
    }
}
