package app.api.mapper

import hb.n_2
import okhttp3.ResponseBody

object BodyStringMapper : n_2<ResponseBody, String> {
    override fun apply(it: ResponseBody): String {
       return it.string()
    }
}
