/*
 * Callback for a change to a keyed parameter, where the message may be null.
 */
package app.betting

interface ParameterChangeListener {
    fun onParameterChanged(key: String, message: String?)
}
