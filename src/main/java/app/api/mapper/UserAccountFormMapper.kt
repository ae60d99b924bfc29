/*
 * RxJava mapping function that converts user account form data into UserAccountFormData.
 */
package app.api.mapper

import app.account.UserAccountFormData
import com.daldefen.android.data.api.dto.user.UserAccountFormDataResponse
import io.reactivex.functions.Function

object UserAccountFormMapper : Function<UserAccountFormDataResponse, UserAccountFormData> {
    override fun apply(it: UserAccountFormDataResponse): UserAccountFormData {
        // The input is not wrapped in DataResponse, so its own data field is passed on.
        return DtoMapper.toUserAccountForm(it.data)
    }
}
