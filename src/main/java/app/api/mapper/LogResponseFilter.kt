/*
 * RxJava mapping function for log responses.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.logging.LogResponse
import io.reactivex.functions.Function

object LogResponseFilter : Function<DataResponse<LogResponse>, Boolean> {
    override fun apply(it: DataResponse<LogResponse>): Boolean {
        // Returns true for every response, without reading its contents.
        return true
    }
}
