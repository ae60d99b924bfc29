/*
 * Holds a state's id, name and Int parent; iso may be null.
 */
package com.daldefen.android.data.api.dto.configuration

data class StateDTO(
        val id: Int,
        val name: String,
        val iso: String?,
        val parent: Int
)
