package app.betting

import app.api.ApiResponse
import app.api.OddsEvent
import b8.a_2

// Gson type token for a script response carrying an OddsEvent
class OddsEventTypeToken internal constructor() : a_2<ApiResponse<out OddsEvent>>()
