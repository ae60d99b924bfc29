package app.betting

/**
 * Receives the page an operator script asks to open (see WebViewDispatcher).
 */
interface PropertiesListener {
    fun onProperties(propertiesWebView: PropertiesWebView)
}
