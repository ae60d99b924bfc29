package app.api.mapper

import app.betting.model.Operator
import app.operators.OperatorDetail
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.operator.OperatorGeneratedUserDTO
import hb.n_2

class GeneratedUserMapper(private val operator: Operator) :
    n_2<DataResponse<OperatorGeneratedUserDTO>, OperatorDetail> {
    override fun apply(it: DataResponse<OperatorGeneratedUserDTO>): OperatorDetail {
        return OperatorDetail(
            operatorId = operator.id,
            username = it.data.username,
            password = it.data.password,
            saveDefaultEncrypted = false,
            loginType = Operator.loginTypeOf(operator)
        )
    }
}
