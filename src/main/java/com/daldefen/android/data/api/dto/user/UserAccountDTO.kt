/*
 * Immutable record of a user's account profile with nested UserAccountSettingsDTO; state alone is
 * nullable and has a default, so callers may omit it, while every other field must be supplied.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountDTO(
    val title: String,
    val first_name: String,
    val last_name: String,
    val ssn: String,
    val email: String,
    val birth_date: String,
    val street: String,
    val zip_code: String,
    val city: String,
    val state: String? = "",
    val country: String,
    val country_id: Int,
    val telephone_code: Int,
    val mobile_number: String,
    val gender: String,
    val nationality: String,
    val enabled: Boolean,
    val settings: UserAccountSettingsDTO
)
