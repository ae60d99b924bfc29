/*
 * Holds one bonus record as plain immutable values with structural equality.
 */
package com.daldefen.android.data.api.dto.bonus

data class BonusDTO(
    val bonus_id: Int,
    val operator_id: Int,
    val bonus_type_id: Int,
    val percentage: Int,
    val amount: Int,
    val currency: Int,
    val text: String
)
