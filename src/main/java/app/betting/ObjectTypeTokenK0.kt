/*
 * Gson type token for an ApiResponse whose payload type is Any.
 */
package app.betting

import app.network.models.ApiResponse
import com.google.gson.reflect.TypeToken

class ObjectTypeTokenK0 internal constructor() : TypeToken<ApiResponse<Any>>()
