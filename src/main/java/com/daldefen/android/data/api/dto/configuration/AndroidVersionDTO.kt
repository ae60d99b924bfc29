/*
 * Holds version and maintenance fields; version is an Int but minimum_version a String.
 */
package com.daldefen.android.data.api.dto.configuration

data class AndroidVersionDTO(
    val version: Int,
    val apk_url: String,
    val minimum_version: String,
    val under_maintenance: Boolean,
    val maintenance_message: String,
)
