/*
 * Carries five device fields, all non-null Strings, so each must be supplied.
 */
package com.daldefen.android.data.api.dto.device

data class DeviceDTO(
        val skynet_id: String,
        val device_token: String,
        val device_type: String,
        val app_version: String,
        val os_version: String
)
