/*
 * RxJava mapping function that unwraps a user account response and converts its data to
 * PlayerDetails through DtoMapper.toUserAccount.
 */
package app.api.mapper

import app.betting.model.PlayerDetails
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.user.UserAccountDTO
import io.reactivex.functions.Function

object UserAccountLoader : Function<DataResponse<UserAccountDTO>, PlayerDetails>
{
    override fun apply(it: DataResponse<UserAccountDTO>): PlayerDetails
    {
        return DtoMapper.toUserAccount(it.data)
    }
}
