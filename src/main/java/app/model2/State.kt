/*
 * A region record with an id, name, ISO code and parent id, compared by all four.
 */
package app.model2

class State(val id: Int, val name: String, val iso: String, val parent: Int) {
    override fun equals(other: Any?) = other === this || other is State &&
        this.id == other.id &&
        this.name == other.name &&
        this.iso == other.iso &&
        this.parent == other.parent

    /**
     * parent is an Int, so parent.hashCode() is just its value.
     */
    override fun hashCode() = (((id * 31 + name.hashCode()) * 31 + iso.hashCode()) * 31 + parent.hashCode())
    override fun toString() = "State(id=$id, name=$name, iso=$iso, parent=$parent)"
}
