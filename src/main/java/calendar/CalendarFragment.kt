package calendar

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.App
import app.calendar.CalendarDay
import app.calendar.CalendarPagerAdapter
import app.calendar.DayTabAdapter
import app.calendar.DaysProvider
import app.mvp.BaseFragment
import app.mvp.HeaderListView
import app.mvp.NewsView
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.daldefen.android.ui.calendar.CalendarPresenter
import com.daldefen.android.ui.common.ItemViewData.CalendarHeaderItemViewData
import com.daldefen.android.ui.common.ItemViewData.SportItemViewData
import com.nshmura.recyclertablayout.RecyclerTabLayout
import ui.sport.SportAdapter

/**
 * The calendar tab: a page of matches for each day, under tabs with each day's match count, and
 * a filter panel (sports and a text query) that narrows every page.
 */
class CalendarFragment : BaseFragment<HeaderListView, NewsView>(), HeaderListView {

    private lateinit var filterPanel: View
    private lateinit var sportAdapter: SportAdapter
    private lateinit var queryField: EditText
    private lateinit var viewPager: ViewPager
    private lateinit var tabAdapter: DayTabAdapter
    private lateinit var pagerAdapter: CalendarPagerAdapter
    private var showing = false

    private val days: List<CalendarDay>
        get() = (arguments?.getSerializable(EXTRA_DAYS) as ArrayList<*>).filterIsInstance<CalendarDay>()

    override fun getTitle(): String = getString(R.string.calendar_title)

    override fun createPresenter(): NewsView = CalendarPresenter(DaysProvider(days))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.calendar_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        filterPanel = view.findViewById(R.id.calendar_filter_panel)
        queryField = view.findViewById(R.id.calendar_query)
        viewPager = view.findViewById(R.id.calendar_pager)

        sportAdapter = SportAdapter(view.context, object : SportAdapter.SportClickListener {
            override fun onItemClick(item: SportItemViewData, position: Int) {
                presenter?.onSportClick(item)
            }
        })
        view.findViewById<RecyclerView>(R.id.calendar_sports).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = sportAdapter
        }

        queryField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                presenter?.onQueryChange(s?.toString()?.takeIf { it.isNotBlank() })
            }
        })
        view.findViewById<View>(R.id.calendar_filter_button).setOnClickListener {
            if (showing) presenter?.onHide() else presenter?.onShow()
        }

        pagerAdapter = CalendarPagerAdapter(childFragmentManager, days, App.sportsManager.selectedSportIds, null)
        viewPager.adapter = pagerAdapter
        tabAdapter = DayTabAdapter(viewPager)
        view.findViewById<RecyclerTabLayout>(R.id.calendar_tabs).setUpWithAdapter(tabAdapter)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                presenter?.onSelectedIndex(position)
            }
        })
        viewPager.currentItem = days.indexOfFirst { it.offset == 0 }.coerceAtLeast(0)

        super.onViewCreated(view, savedInstanceState)

        if (arguments?.getBoolean(EXTRA_FILTERED) == true) presenter?.onShow()
    }

    /** Reloads today's page (the calendar tab was selected again). */
    fun refresh() {
        pagerAdapter.refreshFirstPage()
    }

    override fun setShowing(showing: Boolean) {
        this.showing = showing
        if (showing) filterPanel.setVisible() else filterPanel.setGone()
    }

    override fun setSports(sports: List<SportItemViewData>) {
        sportAdapter.setItems(sports)
    }

    override fun filterSports(items: List<SportItemViewData>, query: String?) {
        // No sport selected shows them all
        val selected = items.filter { it.selected }.ifEmpty { items }
        pagerAdapter.updateSports(selected.map { it.item.id }, query)
    }

    override fun setMatches(days: List<CalendarHeaderItemViewData>) {
        tabAdapter.setItems(days)
    }

    override fun scrollToMatch(days: List<CalendarHeaderItemViewData>, index: Int) {
        tabAdapter.setItems(days)
        viewPager.currentItem = index
    }

    companion object {
        private const val EXTRA_DAYS = "EXTRA_DAYS"
        private const val EXTRA_FILTERED = "EXTRA_FILTERED"

        fun newInstance(days: List<CalendarDay>): CalendarFragment = create(days, false)

        /** Opens with the filter panel shown. */
        fun newFilteredInstance(days: List<CalendarDay>): CalendarFragment = create(days, true)

        fun newCertifiedInstance(days: List<CalendarDay>): CalendarFragment = create(days, false)

        private fun create(days: List<CalendarDay>, filtered: Boolean) = CalendarFragment().apply {
            arguments = Bundle().apply {
                putBoolean("EXTRA_DISPLAY_HOME_AS_UP", false)
                putSerializable(EXTRA_DAYS, ArrayList(days))
                putBoolean(EXTRA_FILTERED, filtered)
            }
        }
    }
}
