package app.operators3

import io.reactivex.Single
import java.util.HashMap
import app.operators.OperatorDetail

interface OperatorRepository {

    /**
     * Loads operator details per account, keyed by operator id
     * @param accountIdentifier Account identifier to load operator details
     */
    fun loadOperators(accountIdentifier: String): Single<HashMap<Int, OperatorDetail>>

    fun saveOperator(accountIdentifier: String, operatorDetail: OperatorDetail): Single<OperatorDetail>
}
