/*
 * Holds one operator's settings as immutable values: on/off flags for login, registration,
 * deposit, withdrawal and odds, plus links, texts and contact details.
 */
package com.daldefen.android.data.api.dto.operator

/**
 * colour is the only nullable property, so every other value must be supplied when an instance is
 * built.
 */
data class OperatorDTO(
    val id: Int,
    val name: String,
    val flag_url: String,
    val profile_url: String,
    val login_enabled: Boolean,
    val registration_enabled: Boolean,
    val deposit_enabled: Boolean,
    val withdrawal_enabled: Boolean,
    val odds_enabled: Boolean,
    val autologin: Boolean,
    val responsible_link: String,
    val responsible_text: String,
    val responsible_logo_url: String,
    val terms_url: String,
    val email: String,
    val phone_number: String,
    val colour: String?,
    val username_login: Boolean,
    val email_login: Boolean,
    val bank_id_login: Boolean
)
