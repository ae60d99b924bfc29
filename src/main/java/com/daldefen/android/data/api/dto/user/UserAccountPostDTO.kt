/*
 * Holds the personal, address and contact details of a new user account, together with a
 * UserAccountSettingsDTO, as one immutable data object.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountPostDTO(
    val title: String,
    val first_name: String,
    val last_name: String,
    val ssn: String?,
    val street: String,
    val birth_date: String,
    val zip_code: String,
    val city: String,
    val state: String,
    val country: String,
    val telephone_code: Int,
    val mobile_number: String,
    val gender: String,
    val nationality: String,

    val settings: UserAccountSettingsDTO,
    val reference_code: String
) {
    /**
     * These three are declared in the body, not the constructor, so every instance gets the same
     * fixed values, callers cannot set them, and Kotlin leaves them out of equals, hashCode, copy
     * and toString.
     */
    val identifier : String = "user"
    val enabled: Boolean = true
    val role: String = "User"
}
