/*
 * Pairs a currency name with its code, kept here as a String.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountFormCurrencyDTO(
    val name: String,
    val code: String
)
