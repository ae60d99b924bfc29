/*
 * One directed exchange rate: an amount in from, times rate, gives the amount in to.
 */
package currency

data class CurrencyRate(val from: String, val to: String, val rate: Double)
