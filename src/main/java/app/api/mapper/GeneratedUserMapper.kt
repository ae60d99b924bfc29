/*
 * RxJava mapping function that builds an OperatorDetail from generated credentials plus the
 * operator supplied at construction.
 */
package app.api.mapper

import app.betting.model.Operator
import app.operators.OperatorDetail
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.operator.OperatorGeneratedUserDTO
import io.reactivex.functions.Function

class GeneratedUserMapper(private val operator: Operator) :
    Function<DataResponse<OperatorGeneratedUserDTO>, OperatorDetail> {
    override fun apply(it: DataResponse<OperatorGeneratedUserDTO>): OperatorDetail {
        // The id and login type come from the constructor's operator and the username and password
        // from the response, while loggedIn always starts false.
        return OperatorDetail(
            id = operator.id,
            username = it.data.username,
            password = it.data.password,
            loggedIn = false,
            loginType = Operator.getLoginMethod(operator)
        )
    }
}
