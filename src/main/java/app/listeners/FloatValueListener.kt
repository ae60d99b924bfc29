/*
 * Declares a callback that receives a new float value.
 */
package app.listeners

interface FloatValueListener {
    fun onValueChanged(newValue:Float)
}
