package app.betting

import app.network.models.ApiResponse
import app.network.models.BetReference as OddsEvent
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an OddsEvent
class OddsEventTypeToken internal constructor() : TypeToken<ApiResponse<out OddsEvent>>()
