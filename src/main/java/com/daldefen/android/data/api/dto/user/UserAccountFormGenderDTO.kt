/*
 * Holds one gender choice for the form, as its name only.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountFormGenderDTO(val name: String)
