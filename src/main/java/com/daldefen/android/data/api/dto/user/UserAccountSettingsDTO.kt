/*
 * Bundles a user's display, consent, notification and spending-limit choices into one value
 * object.
 */
package com.daldefen.android.data.api.dto.user

/**
 * Only the three period limits have defaults: they become "0" when omitted. They stay nullable, so
 * an explicit null is kept rather than replaced.
 */
data class UserAccountSettingsDTO(
    val currency: String,
    val language: String,
    val odds_format: String,
    val default_bet_amount: Int?,

    val log_enabled: Boolean,
    val tac_accepted: Boolean, // Terms and conditions accepted

    val notify_global: Boolean,
    val notify_favorites: Boolean,
    val notify_favorite_match: Boolean,
    val notify_bet_match: Boolean,
    val notify_bet_outcome: Boolean,
    val notify_bonus: Boolean,

    val limit_amount: String,
    val limit_period: String,
    val limit_date: String,

    val daily_limit: String? = "0",
    val weekly_limit: String? = "0",
    val monthly_limit: String? = "0"
)
