/*
 * Immutable pair of a currency code and a balance, with value equality and a custom string form.
 */
package app.operators

data class CurrencyBalance(val currencyCode: String, val balance: Double) {
    override fun toString(): String = "TotalBalance(currencyCode=$currencyCode, balance=$balance)"
}
