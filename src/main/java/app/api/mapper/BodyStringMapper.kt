/*
 * RxJava mapping function that reads an OkHttp response body into one String.
 */
package app.api.mapper

import io.reactivex.functions.Function
import okhttp3.ResponseBody

object BodyStringMapper : Function<ResponseBody, String> {
    override fun apply(it: ResponseBody): String {
       // The whole body is loaded into memory, and an OkHttp body can be read only once.
       return it.string()
    }
}
