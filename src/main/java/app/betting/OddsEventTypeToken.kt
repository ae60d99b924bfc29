package app.betting

import app.network.models.ApiResponse
import app.network.models.BetReference
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an BetReference
class OddsEventTypeToken internal constructor() : TypeToken<ApiResponse<out BetReference>>()
