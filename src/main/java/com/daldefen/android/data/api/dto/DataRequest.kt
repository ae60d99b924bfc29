/*
 * Wraps a payload of any type with an optional identifier that defaults to null.
 */
package com.daldefen.android.data.api.dto

class DataRequest<T>(
    val data: T,
    val identifier: String? = null
)
