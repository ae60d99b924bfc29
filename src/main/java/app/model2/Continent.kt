/*
 * Immutable continent value that equals another only when id, name, flagUrl and count all match.
 */
package app.model2

class Continent(val id: Int, val name: String, val flagUrl: String, val count: Int) {
    override fun equals(other: Any?) = when (other) {
        !is Continent -> false
        else -> id == other.id && name == other.name && flagUrl == other.flagUrl && count == other.count
    }

    /**
     * With id 2 and count 5, the final step is 31 times the running value plus 5.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + flagUrl.hashCode()
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "Continent(id=$id, name=$name, flagUrl=$flagUrl, count=$count)"
    }
}
