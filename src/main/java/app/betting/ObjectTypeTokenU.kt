package app.betting

import app.api.ApiResponse
import b8.a_2

class ObjectTypeTokenU internal constructor() : a_2<ApiResponse<Any>>()
