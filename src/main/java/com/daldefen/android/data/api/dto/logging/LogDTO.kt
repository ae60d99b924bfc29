/*
 * Holds a key and message pair, tagged with a fixed identifier string.
 */
package com.daldefen.android.data.api.dto.logging

data class LogDTO(
        val key: String,
        val message: String,
) {
    val identifier = "userLog"
}
