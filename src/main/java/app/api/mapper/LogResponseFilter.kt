package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.logging.LogResponse
import hb.n_2

object LogResponseFilter : n_2<DataResponse<LogResponse>, Boolean> {
    override fun apply(it: DataResponse<LogResponse>): Boolean {
        return true
    }
}
