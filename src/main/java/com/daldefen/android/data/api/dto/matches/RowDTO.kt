/*
 * Wraps a single non-null Char as one row of a form.
 */
package com.daldefen.android.data.api.dto.matches

data class RowDTO(
    val row: Char,
)
