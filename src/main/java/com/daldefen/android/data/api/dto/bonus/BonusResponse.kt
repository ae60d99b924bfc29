/*
 * Wraps the bonus list, which may be null rather than just empty.
 */
package com.daldefen.android.data.api.dto.bonus

data class BonusResponse(
    val bonus: List<BonusDTO>?
)
