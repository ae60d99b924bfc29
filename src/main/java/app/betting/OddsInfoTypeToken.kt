package app.betting

import app.api.ApiResponse
import app.api.OddsInfo
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an OddsInfo
class OddsInfoTypeToken internal constructor() : TypeToken<ApiResponse<out OddsInfo>>()
