/*
 * Carries just a country's name, unlike the fuller per-country rule entries.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountFormCountryDTO(val name: String)
