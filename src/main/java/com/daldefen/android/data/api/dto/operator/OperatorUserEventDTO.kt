/*
 * Records an event type and operator id, where amount and currency may be null.
 */
package com.daldefen.android.data.api.dto.operator

data class OperatorUserEventDTO(
    val type_id: Int,
    val operator_id: Int,
    val amount: Double?,
    val currency: String?
) {
    /**
     * It is declared in the body, so equals, hashCode and copy ignore it.
     */
    val identifier: String = "event"
}
