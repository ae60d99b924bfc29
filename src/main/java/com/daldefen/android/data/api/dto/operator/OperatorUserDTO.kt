/*
 * Pairs a username with an operator id as one immutable value.
 */
package com.daldefen.android.data.api.dto.operator

data class OperatorUserDTO(
    val username: String,
    val operator_id: Int
) {
    /**
     * It is declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    val identifier: String = "credentials"
}
