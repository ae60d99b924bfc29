package app.operators3

import io.reactivex.Single
import java.util.HashMap
import operators.Operator

interface OperatorRepository {

    /**
     * Loads operator details per account, keyed by operator id
     * @param accountIdentifier Account identifier to load operator details
     */
    fun loadOperators(accountIdentifier: String): Single<HashMap<Int, Operator>>

    fun saveOperator(accountIdentifier: String, operatorDetail: Operator): Single<Operator>
}
