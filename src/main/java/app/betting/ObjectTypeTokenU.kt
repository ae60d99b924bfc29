package app.betting

import app.api.ApiResponse
import com.google.gson.reflect.TypeToken

class ObjectTypeTokenU internal constructor() : TypeToken<ApiResponse<Any>>()
