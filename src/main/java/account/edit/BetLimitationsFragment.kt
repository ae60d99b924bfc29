/*
 * Lets the user set a betting limit amount for a chosen period and shows a countdown while a limit
 * is running. Spinner, amount text, activate button and debug button all report to the presenter,
 * which calls back showLimitPeriods, showLimitAmount, showAmountError and showBetLimits.
 * showBetLimits works out when the current limit ends from its start date and period.
 * updateWarningState then either locks the inputs and runs a one-second CountDownTimer, or unlocks
 * them and cancels it. The timer is cancelled in onDestroyView so its callbacks stop updating
 * released views.
 */
package account.edit

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.common.types.SettingsPeriod
import app.mvp.AccountView
import app.mvp.BaseFragment
import app.mvp.ProfileView
import app.ui.helpers.setVisible
import app.util2.DateFormatter
import com.daldefen.android.R
import com.daldefen.android.ui.account.BetLimitationsPresenter
import app.App
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.concurrent.TimeUnit

class BetLimitationsFragment : BaseFragment<AccountView, ProfileView>(), AccountView {
    companion object {
        fun newInstance(): BetLimitationsFragment {
            return BetLimitationsFragment()
        }
    }

    private lateinit var contentContainer: View
    private lateinit var periodSpinner: Spinner
    private lateinit var limitAmountEditText: EditText
    private lateinit var activateButton: Button
    private lateinit var activateDebugButton: Button
    private lateinit var warningLinearLayout: LinearLayout
    private lateinit var warningMessage: TextView
    private lateinit var amountTextView: TextView
    private lateinit var countdownTextView: TextView

    private var countDownTimer: CountDownTimer? = null

    override fun createPresenter(): ProfileView {
        return BetLimitationsPresenter(BetLimitsLoader())
    }

    override fun getTitle(): String {
        return App.context().getString(R.string.title_bet_limitations)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bet_limitations_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentContainer = view.findViewById(R.id.bet_limitations_content_container)
        periodSpinner = view.findViewById(R.id.period_time_spinner_title)
        periodSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner position indexes SettingsPeriod.all directly, which holds because
                // showLimitPeriods builds the adapter entries from that same list in its order.
                presenter?.onPeriodSelected(SettingsPeriod.all[position])
            }
        }

        limitAmountEditText = view.findViewById(R.id.settings_limit_amount)
        limitAmountEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(waitingTime: Editable?) {
                // Also fires for programmatic changes such as showLimitAmount's setText; a null
                // Editable would be sent as the string "null".
                presenter?.onAmountChanged(waitingTime.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        activateButton = view.findViewById(R.id.settings_activate_button)
        activateButton.setOnClickListener {
            presenter?.saveLimits()
        }

        activateDebugButton = view.findViewById(R.id.settings_activate_debug_button)
        activateDebugButton.setOnClickListener {
            presenter?.loadLimits()
        }

        warningLinearLayout = view.findViewById(R.id.warning_bet_limitation)
        warningMessage = view.findViewById(R.id.message_bet_limitation)
        // With no current user or settings the currency argument is null.
        warningMessage.text = getString(R.string.settings_limit_warning_description, App.userManager.currentUser?.settings?.currency)

        amountTextView = view.findViewById(R.id.tv_amount)
        countdownTextView = view.findViewById(R.id.tv_countdown)
    }

    override fun showRetry() {
        super.showRetry()

        // Retry hides progress and shows the content so the form stays usable.
        hideProgress()
        contentContainer!!.setVisible()
    }

    override fun showLimitPeriods(periods: List<SettingsPeriod>, selectedPeriod: SettingsPeriod) {
        val periodsList = arrayListOf<String>()
        // Labels come from SettingsPeriod.all, keeping adapter order aligned with the selection
        // listener.
        SettingsPeriod.all.forEach { item ->
            periodsList.add(getString(item.labelResId))
        }

        context?.let { context ->
            val periodAdapter = ArrayAdapter(
                context,
                R.layout.spinner_item,
                periodsList
            )
            periodSpinner.adapter = periodAdapter
            // sortOrder is used as the spinner position, so it must equal the period's index in
            // SettingsPeriod.all.
            periodSpinner.setSelection(selectedPeriod.sortOrder)
        }
    }

    override fun showAmountError(errorText: String) {
        limitAmountEditText.error = errorText
    }

    override fun showBetLimits(betLimitationsViewData: BetLimitationsViewData) {
        // An empty limitDate means no active limit: inputs are unlocked and any timer is
        // cancelled.
        if (betLimitationsViewData.limitDate.isEmpty()) {
            updateWarningState(false, "", -1)
            return
        }

        val startDate: DateTime = DateFormatter.parseDateTimeUtc(betLimitationsViewData.limitDate)
        val currentDate: Long = System.currentTimeMillis()

        // The end is measured in calendar units from the UTC start: a WEEK limit started two days
        // ago has about five days left, so timerStart is about 432,000,000 ms.
        var limitDate: Long = when (betLimitationsViewData.periodSelected) {
            SettingsPeriod.WEEK -> {
                startDate.plusWeeks(1).millis
            }
            SettingsPeriod.MONTH -> {
                startDate.plusMonths(1).millis
            }
            SettingsPeriod.QUARTER -> {
                startDate.plusMonths(3).millis
            }
        }

        val timerStart = limitDate - currentDate
        // A limit whose end has already passed is treated like no limit.
        if (timerStart > 0) {
            updateWarningState(true, betLimitationsViewData.amountRemaining + " " + betLimitationsViewData.currency, timerStart)
        } else {
            updateWarningState(false, "", -1)
        }
    }

    override fun showLimitAmount(limitAmount: String) {
        limitAmountEditText.setText(limitAmount)
    }

    override fun onDestroyView() {
        // Cancelled before super so no tick writes to the views after they are released.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    private fun updateWarningState(enabled: Boolean, amountRemaining: String, timerMillis: Long) {
        if (enabled) {
            amountTextView.text = amountRemaining
            // Any running timer is cancelled before its replacement starts, so repeated calls
            // never leave two timers ticking.
            countDownTimer?.cancel()
            countDownTimer = createCountDownTimer(timerMillis)
            countDownTimer?.start()
            warningLinearLayout.visibility = View.VISIBLE
            periodSpinner.isEnabled = false
            limitAmountEditText.isEnabled = false
            activateButton.isEnabled = false
            return
        }
        countDownTimer?.cancel()
        countDownTimer = null
        warningLinearLayout.visibility = View.GONE
        periodSpinner.isEnabled = true
        limitAmountEditText.isEnabled = true
        activateButton.isEnabled = true
    }

    private fun createCountDownTimer(timerMillis: Long): CountDownTimer {
        // Ticks every 1000 ms for timerMillis; finishing unlocks the inputs through
        // updateWarningState.
        return object : CountDownTimer(timerMillis, 1000) {
            override fun onFinish() {
                updateWarningState(false, "", -1)
            }

            override fun onTick(l: Long) {
                // Whole days are split off and the remainder is formatted as a UTC time of day: l
                // = 90,061,000 gives 1 day and 3,661,000 ms, shown as 01:01:01.
                val days: Int = TimeUnit.MILLISECONDS.toDays(l).toInt()
                val h: Long = l - TimeUnit.DAYS.toMillis(days.toLong())
                val time: String = DateTime(h, DateTimeZone.UTC).toString("HH:mm:ss")
                countdownTextView.text = App.context().getString(R.string.settings_time_to_finish, days, time)
            }
        }
    }
}
