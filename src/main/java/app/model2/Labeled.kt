/*
 * Common shape for items that carry an id, a name, a rank and an optional type.
 */
package app.model2

interface Labeled {
    val itemId: Int
    val name: String
    val rank: Int
    val type: String?
}
