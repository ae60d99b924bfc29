/*
 * Pairs a username with a password as one immutable value.
 */
package com.daldefen.android.data.api.dto.operator

data class OperatorGeneratedUserDTO(val username: String, val password: String)
