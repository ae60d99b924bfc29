/*
 * Read-only shape of a favourite entry that FavouriteItemMapper turns into rows.
 */
package app.model

interface FavouriteItem {
    val itemId: Int
    val name: String
    val order: Int
    val count: Int
    val type: String?
    val kind: FavouriteType
    val isLive: Boolean
}
