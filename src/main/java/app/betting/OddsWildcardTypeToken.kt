package app.betting

import app.network.models.ApiResponse
import app.network.models.LoginData as OddsResult
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an OddsResult
class OddsWildcardTypeToken internal constructor() : TypeToken<ApiResponse<out OddsResult>>()
