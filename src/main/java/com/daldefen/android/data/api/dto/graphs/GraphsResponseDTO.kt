/*
 * Pairs a nullable identifier string with a required, non-null GraphsDTO of chart lists.
 */
package com.daldefen.android.data.api.dto.graphs

data class GraphsResponseDTO(
    val identifier: String?,
    val graphs: GraphsDTO
)
