/*
 * Holds one title choice for the form, as its name only.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountFormTitleDTO(val name: String)
