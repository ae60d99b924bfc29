package app.betting

import app.api.ApiResponse
import app.api.OddsResult
import b8.a_2

// Gson type token for a script response carrying an OddsResult
class OddsWildcardTypeToken internal constructor() : a_2<ApiResponse<out OddsResult>>()
