/*
 * Submarket entry with a parent Int reference and two nullable Boolean flags.
 */
package com.daldefen.android.data.api.dto.configuration

data class ConfigurationSubMarketDTO(
    val id: Int,
    val name: String,
    val parent: Int,
    val reversible: Boolean?,
    val slider: Boolean?,
)
