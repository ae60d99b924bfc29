package app.betting

import app.api.ApiResponse
import app.api.OddsEvent
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an OddsEvent
class OddsEventTypeToken internal constructor() : TypeToken<ApiResponse<out OddsEvent>>()
