package app.betting

import app.network.models.ApiResponse
import app.network.models.BetHistory as OddsCount
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an OddsCount
class OddsCountTypeToken internal constructor() : TypeToken<ApiResponse<out OddsCount>>()
