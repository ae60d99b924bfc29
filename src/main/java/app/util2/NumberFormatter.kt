package app.util2

/**
 * Helpers for formatting numeric strings.
 */
object NumberFormatter {
    private const val PLUS = "+"

    /**
     * Formats an integer string with an explicit sign.
     *
     *
     * Will add + to any number that does not have a + or - sign.
     *
     * @param value string value, like -1 or 345
     * @return signed number string, or an empty string if value is not an integer
     */
    fun toSignedNumber(value: String): String {
        val numericValue: Int? = value.toIntOrNull()

        if (numericValue != null) {
            if (Regex("[+\\-]").containsMatchIn(value)) {
                return value
            }

            return PLUS + value
        }

        return ""
    }

    fun formatTwoDecimals(value: String): String {
        return String.format("%.2f", value.toDoubleOrNull() ?: 0f)
    }
}
