/*
 * Holds one language choice for the form, as its name only.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountFormLanguageDTO(val name: String)
