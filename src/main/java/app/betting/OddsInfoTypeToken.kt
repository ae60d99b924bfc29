package app.betting

import app.api.ApiResponse
import app.api.OddsInfo
import b8.a_2

// Gson type token for a script response carrying an OddsInfo
class OddsInfoTypeToken internal constructor() : a_2<ApiResponse<out OddsInfo>>()
