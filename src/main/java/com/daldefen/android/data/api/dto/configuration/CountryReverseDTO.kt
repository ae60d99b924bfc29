/*
 * Pairs a country Int with a reversible flag that, unlike the submarket one, is non-null.
 */
package com.daldefen.android.data.api.dto.configuration

data class CountryReverseDTO(
    val country: Int,
    val reversible: Boolean,
)
