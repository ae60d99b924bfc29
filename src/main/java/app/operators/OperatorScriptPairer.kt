/*
 * Zip combiner that joins an operator detail with its loaded script into the pair
 * LoginOperatorFlow expects.
 */
package app.operators

import io.reactivex.functions.BiFunction

internal object OperatorScriptPairer : BiFunction<OperatorDetail, String, Pair<OperatorDetail, String>> {
    override fun apply(operatorDetail: OperatorDetail, script: String): Pair<OperatorDetail, String> {
        return Pair(operatorDetail, script)
    }
}
