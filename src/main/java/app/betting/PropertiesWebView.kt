package app.betting

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A page an operator script asks to open: its url, cookies, the scripts to inject, the delay before
 * the extra script, the user agent, the operator, whether the user sees it and its title.
 */
@Parcelize
class PropertiesWebView(
    private val url: String,
    val cookies: List<String>?,
    val javaScript: String?,
    val javaScriptExtra: String?,
    private val timer: Int?,
    private val userAgent: String?,
    val operatorId: Int?,
    val visible: Boolean?,
    val title: String?
) : Parcelable {

    fun getUrl() = url

    fun getTimer() = timer

    fun getUserAgent() = userAgent
}
