package app.betting

import app.api.ApiResponse
import b8.a_2

class ObjectTypeTokenK0 internal constructor() : a_2<ApiResponse<Any>>()
