package app.betting

import app.api.ApiResponse
import app.api.OddsResult
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an OddsResult
class OddsWildcardTypeToken internal constructor() : TypeToken<ApiResponse<out OddsResult>>()
