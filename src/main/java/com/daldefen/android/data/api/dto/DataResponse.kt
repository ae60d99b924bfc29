/*
 * Data class holding a single generic payload, with equality and copy based on that field.
 */
package com.daldefen.android.data.api.dto

data class DataResponse<T>(val data: T)
