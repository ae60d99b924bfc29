/*
 * Combines remote operator calls with locally stored operator details and an in-memory script
 * cache. getOperatorsForAccount joins each API operator with its stored detail by id.
 * getOperatorScript serves scripts from a per-instance map that is filled by successful API calls.
 */
package app.favourites2

import app.api.mapper.RemoteDataSource
import app.betting.model.Operator
import logging.Logger
import app.operators.OperatorDetail
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class OperatorRepository(private val apiClient: RemoteDataSource, private val operatorsStorage: app.operators3.OperatorRepository) {
    /**
     * Keyed by operator id. It lives only as long as this repository and is filled only in
     * getOperatorScript.
     */
    private val operatorCache = LinkedHashMap<Int, String>()

    fun addOperatorUser(operator: Operator, username: String): Single<Boolean> {
        return apiClient.addOperatorUser(username, operator.id).subscribeOn(Schedulers.io())
    }

    fun fetchOperatorDetails(operator: Operator): Single<OperatorDetail> {
        return apiClient.generateOperatorKey(operator).subscribeOn(Schedulers.io())
    }

    /**
     * Blocks the calling thread until the stored operators load; the lookup by id may give null.
     */
    fun getOperatorDetails(accountIdentifier: String, id: Int): OperatorDetail? {
        val operator = operatorsStorage.loadOperators(accountIdentifier).blockingGet()
        return operator[id]
    }

    /**
     * The cache is checked when this method is called, not on subscription. A miss or forceUpdate
     * goes to the API and stores the script only on success, so a failed call leaves any old entry
     * in place.
     */
    fun getOperatorScript(operator: Operator, forceUpdate: Boolean = false): Single<String> {
        Logger.log("getOperatorScript ${operator.name} forceUpdate: $forceUpdate" )

        val operatorScript = operatorCache[operator.id]

        if (operatorScript == null || forceUpdate) {
            Logger.log("Get script form API: ${operator.name}" )
            return apiClient.operatorScript(operator).doOnSuccess {
                operatorCache[operator.id] = it
            }
        } else {
            Logger.log("Return script form cache: ${operator.name}" )
            return Single.just(operatorScript)
        }
    }

    fun getOperatorsForAccount(accountIdentifier: String, id: Int): Single<List<Operator>> {
        return apiClient.operators(id)
                .map { operators ->
                    val operatorsDetails = operatorsStorage.loadOperators(accountIdentifier).blockingGet()
                    val operatorsWithDetails = ArrayList<Operator>()
                    for (operator in operators) {

                        val details: OperatorDetail? = operatorsDetails[operator.id]
                        val operatorWithDetails: Operator = Operator.withOperatorDetail(operator, details)
                        operatorsWithDetails.add(operatorWithDetails)
                    }
                    operatorsWithDetails
                }
    }

    fun saveOperatorDetail(accountIdentifier: String, operatorDetail: OperatorDetail): Single<OperatorDetail> {
        return operatorsStorage.saveOperator(accountIdentifier, operatorDetail)
    }
}
