/*
 * A row of the side drawer's menu.
 */
package app.menu2

sealed class DrawerItem {
    /** A menu entry row. */
    data class Entry(val entry: MenuEntry) : DrawerItem()
}
