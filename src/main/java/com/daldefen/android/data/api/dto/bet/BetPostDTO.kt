/*
 * Wraps a single BetDTO under one bet property, nesting the bet inside an outer object.
 */
package com.daldefen.android.data.api.dto.bet

data class BetPostDTO(
    val bet: BetDTO
)
