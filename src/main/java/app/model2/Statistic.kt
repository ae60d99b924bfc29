/*
 * Pairs a statistic id with its name; the hash is id*31 plus the name's hash.
 */
package app.model2

class Statistic(val id: Int, val name: String) {
    override fun equals(other: Any?) = other === this || other is Statistic &&
            this.id == other.id &&
            this.name == other.name

    override fun hashCode() = (id * 31) + name.hashCode()

    override fun toString() = "Statistic(id=$id, name=$name)"
}
