/*
 * Wraps a list of BetDTO under bets, and the list itself may be null, so callers must handle that
 * case.
 */
package com.daldefen.android.data.api.dto.bet

data class BetsResponseDTO(
    val bets: List<BetDTO>?
)
