package app.betting

import app.api.ApiResponse
import app.api.OddsCount
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an OddsCount
class OddsCountTypeToken internal constructor() : TypeToken<ApiResponse<out OddsCount>>()
