package app.betting

interface ParameterChangeListener {
    fun onParameterChanged(operator: String, key: String)
}
