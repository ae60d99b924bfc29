/*
 * Immutable currency value with a float minimum bet.
 */
package app.model2

class Currency(val id: Int, val name: String, val code: String, val minimumBet: Float) {
    /**
     * compareTo makes NaN equal to NaN and 0.0 differ from -0.0, which matches the Float hashCode
     * used below.
     */
    override fun equals(other: Any?) = when (other) {
        !is Currency -> false
        else -> id == other.id && name == other.name && code == other.code &&
                minimumBet.compareTo(other.minimumBet) == 0
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + minimumBet.hashCode()
        return result
    }

    override fun toString(): String {
        return "Currency(id=$id, name=$name, code=$code, minimumBet=$minimumBet)"
    }
}
