/*
 * Lists operators for a country id, and downloads a script from any absolute URL. @Url overrides
 * the base URL, and the raw ResponseBody is returned undecoded.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.operator.OperatorsResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface OperatorApi {

    @GET("operators")
    fun operators(@Query("country") country: Int): Single<DataResponse<OperatorsResponse>>

    @GET
    fun operatorScript(@Url url: String): Single<ResponseBody>
}
