/*
 * Wraps the form option lists in a single data property.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountFormDataResponse(val data: UserAccountFormDataDTO)
