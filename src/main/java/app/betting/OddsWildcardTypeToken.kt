package app.betting

import app.network.models.ApiResponse
import app.network.models.LoginData
import com.google.gson.reflect.TypeToken

// Gson type token for a script response carrying an LoginData
class OddsWildcardTypeToken internal constructor() : TypeToken<ApiResponse<out LoginData>>()
