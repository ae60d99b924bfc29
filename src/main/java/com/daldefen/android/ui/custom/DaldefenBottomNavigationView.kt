/*
 * Bottom bar of five tabs built from view_bottom_navigation, with every view looked up once in
 * init and shared by the methods below. A click on a tab container goes to setSelected, which
 * recolors the tabs and then tells the listener, while updateSelection recolors without notifying
 * anyone, for syncing the bar from outside. Recoloring always starts from resetColors, which puts
 * tabs back in the unselected color before one is highlighted. Two badge counts come from
 * App.badgeManager streams: startBadges subscribes and stopBadges disposes, so a host pairs them,
 * start before stop.
 */
package com.daldefen.android.ui.custom

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helpers.setVisible
import com.daldefen.android.R
import io.reactivex.disposables.Disposable
import app.App
import io.reactivex.functions.Consumer
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers

class DaldefenBottomNavigationView(context: Context, attrs: AttributeSet?) :
	FrameLayout(context, attrs) {

	/**
	 * One shared instance, so resetColors can compare each icon's filter against it and skip icons
	 * already in the unselected state.
	 */
	private val unselectedColorFilter =
		PorterDuffColorFilter(ContextCompat.getColor(context, R.color.bottom_navigation_item_unselected_color),
			PorterDuff.Mode.SRC_ATOP)

	/**
	 * Receives tab clicks from setSelected; while null, clicks only recolor the bar.
	 */
	private var navigationListener: OnItemSelectedListener? = null

	private val menuContainer: RelativeLayout
	private val menuLabel: TextView

	/**
	 * Views of the NavItem.MY_BETS tab.
	 */
	private val evtaVioContainer: RelativeLayout
	private val evtaVioIcon: ImageView
	private val evtaVioLabel: TextView

	private val allMatchesContainer: RelativeLayout
	private val allMatchesIcon: ImageView
	private val allMatchesLabel: TextView
	private val allMatchesBadgeContainer: View
	private val allMatchesBadge: TextView

	private val calendarContainer: RelativeLayout
	private val calendarIcon: ImageView
	private val calendarLabel: TextView
	private val calendarBadgeContainer: View
	private val calendarBadge: TextView

	private val favouritesContainer: RelativeLayout
	private val favouritesIcon: ImageView
	private val favouritesLabel: TextView

	/**
	 * Handles returned by subscribeBadges and disposed by unsubscribeBadges; null until
	 * startBadges first runs.
	 */
	private var allMatchesBadgeSubscription: Disposable? = null
	private var calendarBadgeSubscription: Disposable? = null


	init {
		View.inflate(context, R.layout.view_bottom_navigation, this)

		// Makes the frame consume taps on its empty areas, so they don't reach views behind the
		// bar.
		this.isClickable = true

		// Only the menu label is kept as a field; the menu tab's icon is never tinted by this
		// class.
		menuContainer = findViewById(R.id.menu_container)
		menuContainer.setOnClickListener { setSelected(NavItem.MENU) }
		menuLabel = findViewById(R.id.bottom_navigation_menu_label)
		val menuIcon = findViewById<ImageView>(R.id.bottom_navigation_menu_icon)

		evtaVioContainer = findViewById(R.id.bottom_navigation_my_bets_container)
		evtaVioContainer.setOnClickListener { setSelected(NavItem.MY_BETS) }
		evtaVioIcon = findViewById(R.id.bottom_navigation_my_bets_icon)
		evtaVioLabel = findViewById(R.id.bottom_navigation_my_bets_label)

		allMatchesContainer = findViewById(R.id.bottom_navigation_all_matches_container)
		allMatchesContainer.setOnClickListener { setSelected(NavItem.ALL_MATCHES) }
		allMatchesIcon = findViewById(R.id.bottom_navigation_all_matches_icon)
		allMatchesLabel = findViewById(R.id.bottom_navigation_all_matches_label)
		allMatchesBadgeContainer =
			findViewById(R.id.bottom_navigation_all_matches_badge_container)
		allMatchesBadge = findViewById(R.id.bottom_navigation_all_matches_badge)

		calendarContainer = findViewById(R.id.bottom_navigation_calendar_container)
		calendarContainer.setOnClickListener { setSelected(NavItem.CALENDAR) }
		calendarIcon = findViewById(R.id.bottom_navigation_calendar_icon)
		calendarLabel = findViewById(R.id.bottom_navigation_calendar_label)
		calendarBadgeContainer =
			findViewById(R.id.bottom_navigation_calendar_badge_container)
		calendarBadge = findViewById(R.id.bottom_navigation_calendar_badge)

		favouritesContainer = findViewById(R.id.bottom_navigation_favourites_container)
		favouritesContainer.setOnClickListener { setSelected(NavItem.FAVOURITES) }
		favouritesIcon = findViewById(R.id.bottom_navigation_favourites_icon)
		favouritesLabel = findViewById(R.id.bottom_navigation_favourites_label)
		// Every tab starts in the unselected color; none is highlighted until a click or
		// updateSelection.
		resetColors()
	}

	/**
	 * The menu label is always reset. Each other tab is skipped, label included, when its icon
	 * already holds unselectedColorFilter; after highlightItem has set a different filter the
	 * check fails, so both icon and label are restored.
	 */
	private fun resetColors() {
		menuLabel.setTextColor(ContextCompat.getColor(context, R.color.bottom_navigation_item_unselected_color))
		if (evtaVioIcon.colorFilter != unselectedColorFilter) {
			evtaVioIcon.colorFilter = unselectedColorFilter
			evtaVioLabel.setTextColor(ContextCompat.getColor(context, R.color.bottom_navigation_item_unselected_color))
		}
		if (allMatchesIcon.colorFilter != unselectedColorFilter) {
			allMatchesIcon.colorFilter = unselectedColorFilter
			allMatchesLabel.setTextColor(ContextCompat.getColor(context, R.color.bottom_navigation_item_unselected_color))
		}
		if (calendarIcon.colorFilter != unselectedColorFilter) {
			calendarIcon.colorFilter = unselectedColorFilter
			calendarLabel.setTextColor(ContextCompat.getColor(context, R.color.bottom_navigation_item_unselected_color))
		}
		if (favouritesIcon.colorFilter != unselectedColorFilter) {
			favouritesIcon.colorFilter = unselectedColorFilter
			favouritesLabel.setTextColor(ContextCompat.getColor(context, R.color.bottom_navigation_item_unselected_color))
		}
	}

	/**
	 * setColorFilter(int) builds a new filter with the selected color, which is why resetColors
	 * later sees it as different from unselectedColorFilter.
	 */
	private fun highlightItem(icon: ImageView, label: TextView) {
		icon.setColorFilter(ContextCompat.getColor(context, R.color.bottom_navigation_item_selected_color))
		label.setTextColor(ContextCompat.getColor(context, R.color.bottom_navigation_item_selected_color))
	}

	/**
	 * Delivery is moved to the main thread because the callbacks write to views. Each emission
	 * sets the count text and shows the badge container; an emission of 3 sets the text to "3",
	 * and 0 still shows "0". Nothing here hides a badge again.
	 */
	private fun subscribeBadges() {
		val app = App

		allMatchesBadgeSubscription = app.badgeManager.continentsCount
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : Consumer<Int> {
				override fun accept(count: Int) {
					allMatchesBadge.text = count.toString()
					allMatchesBadgeContainer.setVisible()
				}
			})
		calendarBadgeSubscription = app.badgeManager.calendarCount
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : Consumer<Int> {
				override fun accept(count: Int) {
					calendarBadge.text = count.toString()
					calendarBadgeContainer.setVisible()
				}
			})
	}

	/**
	 * Null handles, before any startBadges call, are skipped.
	 */
	private fun unsubscribeBadges() {
		allMatchesBadgeSubscription?.dispose()
		calendarBadgeSubscription?.dispose()
	}

	/**
	 * Click path. MENU leaves the current highlight in place and only notifies the listener; any
	 * other tab clears all colors, highlights itself and then notifies.
	 */
	private fun setSelected(navItem: NavItem) {
		if (navItem != NavItem.MENU) {
			resetColors()
		}
		when (navItem) {
			NavItem.MY_BETS -> highlightItem(evtaVioIcon, evtaVioLabel)
			NavItem.ALL_MATCHES -> highlightItem(allMatchesIcon, allMatchesLabel)
			NavItem.CALENDAR -> highlightItem(calendarIcon, calendarLabel)
			NavItem.FAVOURITES -> highlightItem(favouritesIcon, favouritesLabel)
			NavItem.MENU -> Unit
		}
		// Called after recoloring, so the listener sees the bar already updated.
		navigationListener?.onItemSelected(navItem)
	}

	/**
	 * Never notifies the listener, so a host can call it from onItemSelected without looping back.
	 * Unlike a click, MENU here clears the other tabs and tints only the menu label, since that
	 * tab has no kept icon.
	 */
	fun updateSelection(navItem: NavItem) {
		resetColors()
		when (navItem) {
			NavItem.MY_BETS -> highlightItem(evtaVioIcon, evtaVioLabel)
			NavItem.FAVOURITES -> highlightItem(favouritesIcon, favouritesLabel)
			NavItem.ALL_MATCHES -> highlightItem(allMatchesIcon, allMatchesLabel)
			NavItem.MENU -> menuLabel.setTextColor(ContextCompat.getColor(context, R.color.bottom_navigation_item_selected_color))
			NavItem.CALENDAR -> highlightItem(calendarIcon, calendarLabel)
		}
	}

	/**
	 * After disposal no more counts arrive; badges keep their last text and visibility.
	 */
	fun stopBadges() {
		unsubscribeBadges()
	}

	fun startBadges() {
		subscribeBadges()
	}

	/**
	 * Property access to navigationListener; setting null stops click notifications.
	 */
	var navigationItemSelectedListener: OnItemSelectedListener?
		get() = navigationListener
		set(listener) {
			navigationListener = listener
		}

	interface OnItemSelectedListener {
		fun onItemSelected(navItem: NavItem)
	}

	enum class NavItem {
		MY_BETS, ALL_MATCHES, MENU, CALENDAR, FAVOURITES
	}
}
