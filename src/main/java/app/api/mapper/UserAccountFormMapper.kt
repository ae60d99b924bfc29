package app.api.mapper

import app.account.UserAccountFormData
import com.daldefen.android.data.api.dto.user.UserAccountFormDataResponse
import hb.n_2

object UserAccountFormMapper : n_2<UserAccountFormDataResponse, UserAccountFormData> {
    override fun apply(it: UserAccountFormDataResponse): UserAccountFormData {
        return DtoMapper.toUserAccountForm(it.data)
    }
}
