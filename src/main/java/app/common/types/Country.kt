/*
 * Minimal country record pairing a numeric id with its name.
 */
package app.common.types

data class Country(
        val id: Int,
        val name: String
)
