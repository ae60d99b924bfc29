package app.betting

import app.network.models.ApiResponse
import app.network.models.StreamData as OddsInfo
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an OddsInfo
class OddsInfoTypeToken internal constructor() : TypeToken<ApiResponse<out OddsInfo>>()
