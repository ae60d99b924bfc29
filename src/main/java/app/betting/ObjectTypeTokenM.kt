package app.betting

import app.api.ApiResponse
import b8.a_2

class ObjectTypeTokenM internal constructor() : a_2<ApiResponse<Any>>()
