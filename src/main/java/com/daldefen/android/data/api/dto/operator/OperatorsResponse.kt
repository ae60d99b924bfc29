/*
 * Holds the operators as a list, which may be empty but not null.
 */
package com.daldefen.android.data.api.dto.operator

data class OperatorsResponse(
    val operator: List<OperatorDTO>
)
