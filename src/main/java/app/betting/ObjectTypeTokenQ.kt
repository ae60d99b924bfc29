package app.betting

import app.api.ApiResponse
import com.google.gson.reflect.TypeToken

class ObjectTypeTokenQ internal constructor() : TypeToken<ApiResponse<Any>>()
