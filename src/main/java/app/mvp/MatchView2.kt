package app.mvp

import app.betting.PropertiesWebView
import app.betting.model.Operator

/**
 * The place-bet form: odds choice, stake box and seek bar, potential win, the operator's terms and
 * responsible-gambling links, and the confirmation, progress, success, changed-odds and failure
 * states. The presenter's names hand on to the form's.
 */
interface MatchView2 : BaseView {

    fun setAmount(amount: String)

    fun setSubMarketHeaders(header1: String?, header2: String?, header3: String?)

    fun setOperatorLogo(url: String)

    fun setOperatorTerms(link: String, text: String)

    fun setOperatorResponsible(link: String, text: String, logo: String)

    fun highlightOdds(index: Int)

    fun setConfirmMessage(text: String)

    fun setSeekAmountLimits(minAmount: Double, maxAmount: Double, currency: String)

    fun setSeekBarProgress(progress: Int)

    fun setPotentialOutcome(text: String)

    fun setOdds(odds1: String, odds2: String?, odds3: String?)

    fun showPlaceBetForm()

    fun showConfirmation()

    fun showConnectionError(operator: Operator)

    fun showPlacingBet(currency: String, value: String, odd: String, operatorName: String)

    fun showSuccess(operator: Operator, reference: String)

    fun showWarning(text: String, operatorLogo: String)

    fun showError2(text: String)

    fun showWebView(propertiesWebView: PropertiesWebView)

    fun showProperties(propertiesWebView: PropertiesWebView) = showWebView(propertiesWebView)

    fun showWarning() = hideProgress()

    fun setOddsValues(odds1: String, odds2: String?, odds3: String?) = setOdds(odds1, odds2, odds3)

    fun setSelectedOdds(index: Int) = highlightOdds(index)

    fun showConfirmationMessage(text: String) = setConfirmMessage(text)

    fun showConfirmButton() = showConfirmation()

    fun showDetailsView() = showPlaceBetForm()

    fun showOperator(operator: Operator) = showConnectionError(operator)

    fun setPotentialWin(text: String) = setPotentialOutcome(text)

    fun setBetSliderPosition(progress: Int) = setSeekBarProgress(progress)

    fun setSubMarketId(amount: String) = setAmount(amount)

    fun setStakeRange(minAmount: Double, maxAmount: Double, currency: String) = setSeekAmountLimits(minAmount, maxAmount, currency)

    fun setTermsAndConditions(link: String, text: String) = setOperatorTerms(link, text)

    fun setOperatorInfo(link: String, text: String, logo: String) = setOperatorResponsible(link, text, logo)

    fun showOddsChanged(text: String, operatorName: String) = showWarning(text, operatorName)
}

/** The place-bet form's presenter. */
interface SearchView2 : MvpPresenter<MatchView2> {

    fun onConfirmBet()

    fun setSearchEnabled(editMode: Boolean)

    fun showQuery(amount: String)

    fun showSearchError(result: String, resId: Int)

    fun setLoadingState(enabled: Boolean, searchMode: Boolean)

    fun showCount(count: Int)

    fun showPage(page: Int)

    fun showSearchEmpty() = onConfirmBet()
}
