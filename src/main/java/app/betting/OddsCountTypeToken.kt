package app.betting

import app.network.models.ApiResponse
import app.network.models.BetHistory
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an BetHistory
class OddsCountTypeToken internal constructor() : TypeToken<ApiResponse<out BetHistory>>()
