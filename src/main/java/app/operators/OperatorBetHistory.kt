/*
 * Pairs an operator id with the list of its bet history entries.
 */
package app.operators

data class OperatorBetHistory(val operatorId: Int, val history: List<BetHistory>)
