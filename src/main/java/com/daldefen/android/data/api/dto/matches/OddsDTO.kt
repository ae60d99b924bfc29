/*
 * Carries an odds id and value as strings, and the required value may be null.
 */
package com.daldefen.android.data.api.dto.matches

data class OddsDTO(
        val odds_id: String,
        val odds_value: String,
        val odds_value_req: String?
)
