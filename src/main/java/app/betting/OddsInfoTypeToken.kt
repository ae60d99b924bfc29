package app.betting

import app.network.models.ApiResponse
import app.network.models.StreamData
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an StreamData
class OddsInfoTypeToken internal constructor() : TypeToken<ApiResponse<out StreamData>>()
