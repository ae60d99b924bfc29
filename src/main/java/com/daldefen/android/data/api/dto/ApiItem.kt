/*
 * Declares an empty marker interface with no members for implementers to provide.
 */
package com.daldefen.android.data.api.dto

interface ApiItem
