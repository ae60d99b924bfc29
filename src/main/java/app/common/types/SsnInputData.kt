/*
 * Describes how an SSN value is typed in: hint, regex and keyboard type. KeyboardType.fromCode
 * maps 0, 1 and 2 to ALL, ALPHABETICAL and NUMERICAL, and returns null for any other code.
 */
package app.common.types

data class SsnInputData(
        val hint: String,
        val regex: String,
        val keyboardType: KeyboardType
) {


    enum class KeyboardType(code: Int) {

        ALL(0),
        ALPHABETICAL(1),
        NUMERICAL(2);

        companion object {

            fun fromCode(code: Int): KeyboardType? {

                return when (code) {

                    0 -> KeyboardType.ALL
                    1 -> KeyboardType.ALPHABETICAL
                    2 -> KeyboardType.NUMERICAL
                    else -> null
                }
            }

        }
    }


}
