package app.betting

import app.api.ApiResponse
import app.api.OddsCount
import b8.a_2

// Gson type token for a script response carrying an OddsCount
class OddsCountTypeToken internal constructor() : a_2<ApiResponse<out OddsCount>>()
