/*
 * Gson type token for deserializing JSON into Map<String, Any?>.
 */
package com.daldefen.android.operator.js

import com.google.gson.reflect.TypeToken

class MapTypeToken internal constructor() : TypeToken<Map<String, Any?>>()
