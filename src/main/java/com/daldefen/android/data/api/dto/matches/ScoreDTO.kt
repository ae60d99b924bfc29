/*
 * Holds score values as nullable strings, so any field may be absent.
 */
package com.daldefen.android.data.api.dto.matches

data class ScoreDTO(
    val ht_score: String?,
    val at_score: String?,
    val score_details: String?
)
