/*
 * Pairs a referrer and a referee, both held as non-null strings.
 */
package com.daldefen.android.data.api.dto.invite

data class Invite(
    val referrer: String,
    val referee: String
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    val identifier = "invite"
}
