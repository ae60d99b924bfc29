/*
 * Declares a class with no fields or methods, so it carries no data.
 */
package com.daldefen.android.data.api.dto.logging

class LogResponse
