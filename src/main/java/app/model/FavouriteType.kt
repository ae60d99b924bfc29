/*
 * The two favourite kinds, each with its lowercase string value.
 */
package app.model

enum class FavouriteType(val value: String) {
    TEAM("team"),
    TOURNAMENT("tournament")
}
