/*
 * Wraps one BetDTO under a bet property, the same shape as BetPostDTO.
 */
package com.daldefen.android.data.api.dto.bet

data class BetResponseDTO(
    val bet: BetDTO
)
