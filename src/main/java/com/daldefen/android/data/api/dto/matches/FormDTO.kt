/*
 * Wraps a list of rows, and the list itself may be null.
 */
package com.daldefen.android.data.api.dto.matches

data class FormDTO(
    val form: List<RowDTO>?,
)
