/*
 * Extends BaseView with the commands a presenter can give a content screen: several kinds of text
 * messages, string lists with a selected position, country entries, images, favourite and checked
 * states, dialogs and download progress. How each call is rendered is left to implementations.
 */
package app.mvp

import app.account.MobileCountry
import app.common.types.SsnInputData

interface ContentView2 : BaseView {
    fun showContent()

    fun showTitle(text: String)

    fun showSearchQuery(text: String)

    /**
     * The list methods here pair the items with a selected int, so the view can mark one of the
     * entries.
     */
    fun showSuggestions(suggestions: List<String>, selected: Int)

    fun showHistory(history: List<String>, selected: Int)

    fun showMessage(text: String)

    fun showError()

    /**
     * ssnInputData is nullable, so a dialog can be requested with text only.
     */
    fun showDialog(text: String, ssnInputData: SsnInputData?)

    fun openUrl(url: String)

    fun showTag(text: String)

    fun showWarning2(text: String)

    fun showInfo2(text: String)

    fun showPicks(picks: List<String>, selected: Int)

    fun showNotice(text: String)

    fun hideLoading()

    fun showSubtitle(text: String)

    fun setFavorite(key: String, favorite: Boolean)

    fun showDetails(text: String, name: String, tags: List<String>, selected: Int, imageUrl: String)

    fun showEntries(
        entries: List<MobileCountry>,
        selected: Int,
        text1: String,
        text2: String?,
        text3: String?
    )

    fun clearList()

    fun refreshList()

    fun setChecked(checked: Boolean, tag: String)

    fun showPlaceholder()

    fun showImage(url: String)

    fun showBadge(text: String)

    fun showOptions(options: List<String>, selected: Int)

    fun showCategories(categories: List<String>, selected: Int)

    fun showSnackbar(text: String)

    fun setProgress(progress: Int, downloaded: Int, total: Int)

    fun showPrompt(text: String)

    fun showSummary(text: String)

    fun showNote(text: String)
}
