/*
 * Pairs an Int country with an Int odds_format; equality compares both.
 */
package com.daldefen.android.data.api.dto.configuration

data class DefaultOddsDTO(
        val country: Int,
        val odds_format: Int
)
