/*
 * Wraps one odds value, kept as a String rather than parsed into a number.
 */
package com.daldefen.android.data.api.dto.odds

data class OddsValueDTO(
  val odds_value: String
)
