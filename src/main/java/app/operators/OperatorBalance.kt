/*
 * Holds one operator's balance snapshot: total, withdrawable and bet-credit amounts, currency and
 * creation time.
 */
package app.operators

import java.io.Serializable

data class OperatorBalance(
    val operatorId: Int,
    val total: Double,
    val withdrawable: Double,
    val betCredits: Double,
    val currencyCode: String,
    val createdTime: Long
) : Serializable
