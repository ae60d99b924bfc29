package app.util2

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * Provides basic SSN validations that do not require external web services.
 */
object SsnValidator {

    /**
     * Checks whether the code returned by the backend is the special code 334.
     *
     * @return true if [special] is 334, otherwise false
     */
    fun isSpecialCode(special: Int?): Boolean {
        return special != null && special == 334
    }

    /**
     * Find birth date of this SSN (if possible)
     */
    fun parseBirthDate(ssn: String): LocalDate? {
        return try {
            LocalDate.parse(ssn.substring(0, 8), DateTimeFormat.forPattern("yyyyMMdd"))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Determine if this SSN belongs to someone at least 18 years old
     * @param ssn given
     */
    fun isAdult(ssn: String): Boolean {
        val birthDate = parseBirthDate(ssn)

        return birthDate != null && birthDate <= LocalDate.now().minusYears(18)
    }
}
