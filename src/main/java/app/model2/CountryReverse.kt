/*
 * Wraps one country id; equality and hash use id alone, so id 7 hashes to 7.
 */
package app.model2

class CountryReverse(val id: Int) {
    override fun equals(other: Any?) = when (other) {
        !is CountryReverse -> false
        else -> id == other.id
    }

    override fun hashCode() = id

    override fun toString(): String {
        return "CountryReverse(id=$id)"
    }
}
