package com.daldefen.android.ui

import account.edit.AccountOptionsFragment
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AccountEvent
import app.App
import app.allmatches.AllMatchesFragment
import app.account.LoginState
import app.appName
import app.mvp.BaseActivity
import calendar.CalendarFragment
import com.google.android.material.navigation.NavigationView
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.data.api.dto.invite.Invite
import com.daldefen.android.ui.common.DelayedProgressBarView
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.custom.CustomRecyclerView
import com.daldefen.android.ui.custom.DaldefenBottomNavigationView
import app.operators2.OperatorSettingsFragment
import com.squareup.picasso.Picasso
import app.menu.MenuAdapter
import app.menu2.DrawerItem
import app.menu2.MenuEntry
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import app.favourites.FavouritesFragment
import help.HelpFragment
import host.AlertHost
import host.ProgressHost
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import location.LocationPrefs
import location.LocationTracker
import app.match.MatchDetailsFragment
import app.allmatches.ContinentsFragment
import app.allmatches.TournamentMatchesFragment
import app.home.HomeFragment
import bets.selectSport
import bets.selectedPosition
import app.placebet.EvtaVioFragment
import navigation.FragmentNavigator
import navigation.TransactionOptions
import notification.DeepLink
import region.Regions
import app.peltetro.PelteTroFragment
import timber.log.Timber
import ui.about.AboutFragment
import ui.sport.LoopingSportAdapter

/**
 * Acts as the root-fragment source and transaction listener for fragmentNavigator, and as the
 * progress and alert host for its fragments.
 */
class MainActivity : BaseActivity(),
    HomeFragment.DeepLinkListener,
    ProgressHost,
    AlertHost,
    FragmentNavigator.RootFragmentListener,
    FragmentNavigator.TransactionListener {
    /**
     * Location updates start in onStart, stop in onStop, and restart when the location-settings
     * request is cancelled; a denied permission finishes the activity.
     */
    private val backPressHandler = LocationTracker(this, object : LocationTracker.LocationCallback {
        override fun onPermissionDenied() {
            finish()
        }
    })

    /**
     * Also called from onActivityResult after the location-settings dialog is cancelled, so the
     * request is made again.
     */
    fun checkLocation() {
        backPressHandler.startLocationUpdates()
    }

    /**
     * All lateinit views below are assigned in onCreate after canProceed() passes; if it fails,
     * none of them are set.
     */
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerNavigation: NavigationView

    private lateinit var sideMenuRecyclerView: CustomRecyclerView
    private lateinit var drawerAdapter: MenuAdapter
    private lateinit var logoContainer: View
    private lateinit var sportsRecyclerView: CustomRecyclerView
    private lateinit var sportsAdapter: LoopingSportAdapter

    private lateinit var bottomNavigation: DaldefenBottomNavigationView

    /**
     * eventsSubscription, sportsSubscription and contactSubscription are disposed in onPause;
     * userSubscription lives from onCreate to onDestroy.
     */
    private var userSubscription: Disposable? = null
    private var eventsSubscription: Disposable? = null
    private var sportsSubscription: Disposable? = null
    private var contactSubscription: Disposable? = null

    private lateinit var mainContainer: View
    private lateinit var progressBarContainer: View
    private lateinit var progressBarView: DelayedProgressBarView
    private lateinit var mainAlertContainer: View

    /**
     * Maps each drawer menu entry to a screen or action, then closes the drawer; non-Entry items
     * are ignored and leave the drawer open.
     */
    private val sideMenuListener = object : MenuAdapter.Listener {
        override fun onItemClicked(item: DrawerItem) {
            if (item is DrawerItem.Entry) {
                when (item.entry) {
                    MenuEntry.ABOUT -> showAbout()
                    MenuEntry.HELP -> showHelp()
                    MenuEntry.RESPONSIBLE_GAMBLING -> showPelteTro()
                    MenuEntry.LOGIN -> openLogin()
                    MenuEntry.ACCOUNT -> showAccount()
                    MenuEntry.SETTINGS -> showSettings()
                    MenuEntry.INVITE -> pickContact()
                    MenuEntry.SEARCH -> showFavourites()
                    MenuEntry.START -> showStart()
                }
                // Runs after the chosen action, so the new screen is already in place when the
                // drawer slides shut.
                drawerLayout.closeDrawer(drawerNavigation)
            }
        }

    }

    /**
     * Keeps the drawer locked in whatever state it settles in, so it cannot be swiped open or
     * closed by accident, and unlocks it only while it is moving.
     */
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerOpened(drawerView: View) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
        }

        override fun onDrawerClosed(drawerView: View) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        override fun onDrawerStateChanged(newState: Int) {
            if (newState == DrawerLayout.STATE_IDLE) {
                if (drawerLayout.isDrawerOpen(drawerNavigation)) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }
            }
        }

        // Unlocking during a slide lets an animation that is already running finish instead of
        // being held by the previous lock.
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * DOWN, MOVE and CANCEL unlock the drawer so a drag that starts on the logo can move it; UP
     * locks it again in its current open or closed state and counts as a click. Other actions,
     * such as a second pointer lifting, change nothing.
     */
    private val logoTouchListener = View.OnTouchListener { view, event ->
        if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_MOVE && event.action != MotionEvent.ACTION_CANCEL) {
            if (event.action == MotionEvent.ACTION_UP) {
                if (drawerLayout.isDrawerOpen(drawerNavigation)) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }
                view.performClick()
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
        // Returning true consumes every event, so the logo never passes touches to views behind
        // it.
        true
    }

    /**
     * Same locking rule as the logo listener, for touches on the menu list, with two differences:
     * CANCEL does not unlock here, and no click is performed because the list handles its own
     * clicks.
     */
    private val sideMenuTouchCallback = object : CustomRecyclerView.TouchListener {
        override fun onTouch(event: MotionEvent) {
            if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_MOVE) {
                if (event.action == MotionEvent.ACTION_UP) {
                    if (drawerLayout.isDrawerOpen(drawerNavigation)) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
                    } else {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    }
                }
                return
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * Handles AccountEvent.FragmentCloseRequest: it pops and returns to the home tab only when the
     * given fragment equals the one on top, so a stale close request does nothing.
     */
    private fun popIfCurrent(fragment: Fragment) {
        if (fragment == fragmentNavigator.currentFragment) {
            fragmentNavigator.popFragment()
            showStart()
        }
    }

    /**
     * Sends an invite by SMS. Blank numbers are dropped; the app download link comes from
     * androidVersionSubject, whose value must already be loaded or the !! throws.
     */
    private fun sendInvite(phoneNumber: String) {
        if (phoneNumber.isBlank()) return
        val message = this.resources.getString(
            R.string.invite_friend_message,
            ConfigurationRepository.androidVersionSubject.value!!.apkUrl,
            appName
        )
        // Dashes are stripped only for the server record; the SMS intent below still uses the
        // number as it was picked.
        val number = phoneNumber.replace("-", "")

        val currentUser = App.userManager.currentUser
        // The invite is recorded only for a logged-in user with an id; success and error handlers
        // are both empty, so the SMS is opened whether or not the record is saved.
        currentUser?.userId?.also { userId ->
            App.api.insertUserInvite(
                Invite(userId.toString(), number)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {},
                {}
            )
        }

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.fromParts("smsto", phoneNumber, null)
            putExtra("sms_body", message)
        }
        // If no app on the device can handle the smsto intent, nothing is shown.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * The About, Account, Help, Settings and PelteTro screens share one pattern: do nothing if
     * that fragment is already on top, otherwise go to the home tab (index 2), clear its stack,
     * push the screen and highlight the menu item.
     */
    private fun showAbout() {
        if (fragmentNavigator.currentFragment is AboutFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(AboutFragment.newInstance())
        selectBottomItem(menuTag)
    }

    private fun showAccount() {
        if (fragmentNavigator.currentFragment is AccountOptionsFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(AccountOptionsFragment.newInstance())
        selectBottomItem(menuTag)
    }

    /**
     * Tapping All Matches while that tab is already active returns it to its root; arriving from
     * another tab keeps whatever that tab had stacked. clearStack must run before switchTab so it
     * acts on the tab that was active.
     */
    private fun showAllMatches() {
        if (fragmentNavigator.currentStackIndex == 1) fragmentNavigator.clearStack()
        fragmentNavigator.switchTab(1)
        selectBottomItem(allMatchesTag)
    }

    /**
     * The type check is taken before clearStack, so it tells whether a calendar was on top when
     * the button was pressed. In that case the calendar now on top is refreshed in place;
     * otherwise the app switches to tab 3.
     */
    private fun showCalendar() {
        val isSubNestedInMenu = fragmentNavigator.currentFragment is CalendarFragment
        if (fragmentNavigator.currentStackIndex == 3) fragmentNavigator.clearStack()

        if (isSubNestedInMenu) {
            (fragmentNavigator.currentFragment as CalendarFragment).refresh()
        } else {
            fragmentNavigator.switchTab(3)
        }
        selectBottomItem(calendarTag)
    }

    /**
     * Rebuilds tab 3 around a filtered calendar; handleDeepLink uses it for DeepLink.Yesterday,
     * and the certified variant below for DeepLink.Tomorrow.
     */
    private fun showFilteredCalendar() {
        replaceInTab(3,
            CalendarFragment.newFilteredInstance(
                ConfigurationRepository.calendarConfig()
            )
        )
    }

    private fun showCertifiedCalendar() {
        replaceInTab(
            3,
            CalendarFragment.newCertifiedInstance(
                ConfigurationRepository.calendarConfig()
            )
        )
    }

    /**
     * Follows the same rule as showAllMatches: a second tap on the active favourites tab clears it
     * back to its root.
     */
    private fun showFavourites() {
        if (fragmentNavigator.currentStackIndex == 4) fragmentNavigator.clearStack()
        fragmentNavigator.switchTab(4)
        selectBottomItem(favouritesTag)
    }

    private fun showHelp() {
        if (fragmentNavigator.currentFragment is HelpFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(HelpFragment.newInstance())
        selectBottomItem(menuTag)
    }

    /**
     * Resets tab 2 before switching to it, so the home tab always opens at its root fragment; it
     * is also the fallback target of back presses and close requests.
     */
    private fun showStart() {
        fragmentNavigator.resetStack(2)
        fragmentNavigator.switchTab(2)
        selectBottomItem(menuTag)
    }

    /**
     * Instead of starting the login screen here, this posts an AccountEvent.ActivityRequest; the
     * userSubscription set up in onCreate receives it and calls startActivity with the intent the
     * lambda builds.
     */
    private fun openLogin() {
        App.postMessage(
            AccountEvent.ActivityRequest {
                it.getLoginSimpleIntent()
            }
        )
    }

    /**
     * Same route as openLogin with the tabbed login intent; the bottom bar uses it when a
     * signed-out user taps My Bets or Favourites.
     */
    private fun openLoginTabbed() {
        App.postMessage(
            AccountEvent.ActivityRequest {
                it.getLoginTabbedIntent()
            }
        )
    }

    /**
     * Tab 0; a second tap on the active tab clears its stack, the same as for the other tabs.
     */
    private fun showEvtaVio() {
        if (fragmentNavigator.currentStackIndex == 0) fragmentNavigator.clearStack()
        fragmentNavigator.switchTab(0)
        selectBottomItem(evtaVioTag)
    }

    private fun showSettings() {
        if (fragmentNavigator.currentFragment is OperatorSettingsFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(OperatorSettingsFragment.createFragment())
        selectBottomItem(menuTag)
    }

    private fun showPelteTro() {
        if (fragmentNavigator.currentFragment is PelteTroFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(PelteTroFragment())
        selectBottomItem(menuTag)
    }

    /**
     * Chooses tab 1's root fragment. A non-empty last known state code in a US region wins first
     * and uses a fixed id and name; next comes the logged-in user's address country if Regions
     * supports it; otherwise a continents list is shown.
     */
    private fun createAllMatchesFragment(): Fragment {
        LocationPrefs.latestStateCode?.takeIf { it.isNotEmpty() }?.also {
            if (Regions.isUsRegion(it)) {
                return AllMatchesFragment.newInstance(255, "USA")
            }
        }
        App.userManager.currentUser?.addressCountry?.also { country ->
            if (Regions.isSupportedCountry(country.name)) {
                return AllMatchesFragment.newInstance(country.id, country.name)
            }
        }

        return ContinentsFragment.newInstance()
    }

    /**
     * Reads the phone number from the picked contact on the io scheduler and sends the invite on
     * the main thread. The subscription is kept so onPause can dispose of it.
     */
    private fun readContactNumber(contactUri: Uri) {
        contactSubscription = Single.create<String> {
            val cursor = contentResolver.query(contactUri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            // Only the first row is read. A null cursor yields an empty string, which sendInvite
            // then rejects through its blank check.
            val number = cursor?.let {
                it.moveToFirst()
                val phoneNumber = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                cursor.close()
                phoneNumber
            }
            it.onSuccess(number ?: "")
         }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
             { number -> if (number != null) sendInvite(number) },
             { }
         )
    }

    /**
     * Login and SignUp both open the simple login screen. Match, Tournament and the two operator
     * links are pushed onto whatever tab is active; the day-based links rebuild or refresh the
     * calendar tab.
     */
    private fun handleDeepLink(deepLink: DeepLink) {
        when (deepLink) {
            is DeepLink.Login -> {
                openLogin()
            }
            is DeepLink.SignUp -> {
                openLogin()
            }
            is DeepLink.Bookmarks -> {
                showFavourites()
            }
            is DeepLink.StartPage -> {
                showStart()
            }
            is DeepLink.Match -> {
                pushFragment(
                    MatchDetailsFragment.newInstance(
                        deepLink.firstId,
                        deepLink.secondId
                    )
                )
            }
            is DeepLink.Tournament -> {
                pushFragment(TournamentMatchesFragment.newInstance(deepLink.tournamentId, "Matches"))
            }
            is DeepLink.OperatorRegistration -> {
                pushFragment(OperatorSettingsFragment.createFragment())
            }
            is DeepLink.Operators -> {
                pushFragment(OperatorSettingsFragment.createFragment())
            }
            is DeepLink.Tomorrow -> {
                showCertifiedCalendar()
            }
            is DeepLink.Today -> {
                showCalendar()
            }
            is DeepLink.Yesterday -> {
                showFilteredCalendar()
            }
        }
    }

    /**
     * Pushes onto the current tab's stack without changing the bottom-bar selection.
     */
    private fun pushFragment(fragment: Fragment) {
        fragmentNavigator.pushFragment(fragment)
    }

    /**
     * Request code 1 must match the first branch of onActivityResult, which reads the picked
     * contact.
     */
    private fun pickContact() {
        val intent = Intent(Intent.ACTION_PICK, Uri.parse("content://contacts")).apply {
            type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        }
        startActivityForResult(intent, 1)
    }

    /**
     * Switches to the tab, clears it, replaces its fragment and then highlights the matching
     * bottom item. An index outside 0 to 4 still goes to the navigator, but the bottom bar is left
     * unchanged.
     */
    private fun replaceInTab(index: Int, fragment: Fragment) {
        fragmentNavigator.switchTab(index)
        fragmentNavigator.clearStack()
        fragmentNavigator.replaceFragment(fragment)
        when (index) {
            0 -> selectBottomItem(evtaVioTag)
            1 -> selectBottomItem(allMatchesTag)
            2 -> selectBottomItem(menuTag)
            3 -> selectBottomItem(calendarTag)
            4 -> selectBottomItem(favouritesTag)
        }
    }

    /**
     * My Bets and Favourites need a logged-in user and open the tabbed login otherwise. Menu does
     * not change tabs; it opens the drawer after positioning the sports list.
     */
    private val bottomNavigationListener = object : DaldefenBottomNavigationView.OnItemSelectedListener {
        override fun onItemSelected(item: DaldefenBottomNavigationView.NavItem) {
            when (item) {
                DaldefenBottomNavigationView.NavItem.MY_BETS -> {
                    if (App.userManager.isLoggedIn) {
                        showEvtaVio()
                    } else {
                        openLoginTabbed()
                    }
                }
                DaldefenBottomNavigationView.NavItem.ALL_MATCHES -> {
                    showAllMatches()
                }
                DaldefenBottomNavigationView.NavItem.MENU -> {
                    // Locked closed first; the drawer listener unlocks it while it slides and
                    // locks it open once it settles.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    // availableSports must already have a value; with zero sports the modulo below
                    // throws ArithmeticException.
                    val numberOfSports = ConfigurationRepository.availableSports.value!!.size
                    // position near the middle of the endlessly repeating sports list
                    val defaultIndex = Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % numberOfSports + 4
                    // A stored position above 0 is shifted by 2, for example 3 becomes 5; position
                    // 0 gives 0, which makes the takeIf below choose defaultIndex.
                    val selectedIndex =
                        if (App.sportsManager.selectedPosition() > 0) App.sportsManager.selectedPosition() + 2 else 0
                    val index = selectedIndex.takeIf { it > 0 } ?: defaultIndex
                    sportsRecyclerView.scrollToPosition(index)
                    drawerLayout.openDrawer(drawerNavigation)
                }
                DaldefenBottomNavigationView.NavItem.CALENDAR -> {
                    showCalendar()
                }
                DaldefenBottomNavigationView.NavItem.FAVOURITES -> {
                    if (App.userManager.isLoggedIn) {
                        showFavourites()
                    } else {
                        openLoginTabbed()
                    }
                }
            }
        }
    }

    /**
     * Selecting a sport refreshes the sports list, then resets the all-matches and calendar tabs
     * and puts a fresh HomeFragment in tab 2, so all three are rebuilt for the new sport.
     */
    private val sportsListener = object : LoopingSportAdapter.LoopingClickListener {
        override fun onItemClick(item: ItemViewData.SportItemViewData, position: Int) {
            Timber.d("sport selected: %s", item.item.name)
            App.sportsManager.selectSport(item)
            App.sportsManager.sportSelected.value.also { list -> sportsAdapter.setItems(list) }
            fragmentNavigator.resetStack(1)
            fragmentNavigator.resetStack(3)
            replaceInTab(2, HomeFragment())
        }

    }

    /**
     * Suppresses the accessibility lint for the drawer's touch listener, which never calls
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If canProceed() fails, the method returns before the layout is set, so no view field is
        // assigned.
        if (!canProceed()) return
        setContentView(R.layout.activity_main)

        // The root listener and default animations are set before initialize, which starts the
        // navigator on tab 2 or restores its saved state.
        fragmentNavigator.rootFragmentListener = this
        fragmentNavigator.defaultTransactionOptions =
            TransactionOptions.newBuilder().customAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            ).build()
        fragmentNavigator.initialize(2, savedInstanceState)
        drawerLayout = findViewById(R.id.drawer_layout)
        drawerNavigation = findViewById(R.id.drawer_view)
        sideMenuRecyclerView = findViewById<CustomRecyclerView>(R.id.drawer_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            drawerAdapter = MenuAdapter(this@MainActivity, sideMenuListener)
            adapter = drawerAdapter
            setCallback(sideMenuTouchCallback)
        }
        sportsAdapter = LoopingSportAdapter(this, sportsListener)
        sportsRecyclerView = findViewById<CustomRecyclerView>(R.id.sports_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.HORIZONTAL, false)
            adapter = sportsAdapter
            setHasFixedSize(true)
        }
        logoContainer = findViewById<View>(R.id.logo_container).apply {
            setOnTouchListener(logoTouchListener)
        }
        val footerResponsibleLogoView = findViewById<ImageView>(R.id.footer_responsible_logo)
        val footerAgeLogoView = findViewById<ImageView>(R.id.footer_age_logo)
        setupFooterLogos(footerResponsibleLogoView, footerAgeLogoView)

        drawerLayout.addDrawerListener(drawerListener)
        // An UP to the right of the drawer's width counts as a tap outside it and closes the
        // drawer.
        drawerLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) {
                    if (event.rawX > drawerNavigation.width) {
                        drawerLayout.closeDrawer(drawerNavigation)
                    }
                }
                //allow click to reach controls behind the DrawerLayout
                return false
            }
        }
            )
        // These views are found before the deep links below are handled, because the show* helpers
        // use bottomNavigation through selectBottomItem.
        bottomNavigation = findViewById(R.id.bottom_navigation)
        mainContainer = findViewById(R.id.main_container)
        progressBarContainer = findViewById(R.id.progress_bar_container)
        mainAlertContainer = findViewById(R.id.main_alert_container)
        progressBarView = findViewById(R.id.progress_bar_view)

        // A string extra is parsed into a DeepLink and removed only when parsing succeeds, so an
        // activity recreated from the same intent does not handle it again.
        if (intent?.hasExtra("deepLink") == true) {
            val intentDeepLinkString = intent?.getStringExtra("deepLink")
            DeepLink.parse(
                intentDeepLinkString ?: ""
            )?.also {
                intent.removeExtra("deepLink")
                handleDeepLink(it)
            }
        } else if (intent?.hasExtra("deepLinkItem") == true) {
            // A serialized DeepLink takes the same route as an intent that arrives while the
            // activity is already running.
            onNewIntent(intent)
        } else if (supportFragmentManager.backStackEntryCount == 0) {
            showStart()
        }

        bottomNavigation.navigationItemSelectedListener = bottomNavigationListener

        // Carries AccountEvent requests from anywhere in the app to the navigator: push, close if
        // on top, start an activity, or replace a tab's root.
        userSubscription = App.observeEventsOf(AccountEvent::class).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            when (it) {
                is AccountEvent.FragmentRequest -> pushFragment(it.creator())
                is AccountEvent.FragmentCloseRequest -> popIfCurrent(it.creator())
                is AccountEvent.ActivityRequest -> startActivity(it.creator(this))
                is AccountEvent.RootFragmentRequest -> replaceInTab(it.index, it.creator())
            }
        }
    }

    /**
     * Gives the window a 32-bit RGBA surface.
     */
    override fun onAttachedToWindow() {
        window.setFormat(PixelFormat.RGBA_8888)
    }

    /**
     * Back presses are handled in order: close an open drawer, return to the home tab from another
     * tab's root, then pop the current tab.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerNavigation)) {
            drawerLayout.closeDrawer(drawerNavigation)
            return
        }
        if (fragmentNavigator.isRootFragment && fragmentNavigator.currentStackIndex != 2) {
            showStart()
            return
        }
        // popFragment runs only when not at a root because of short-circuiting; at the home tab's
        // root, or when nothing is popped, the default back behaviour applies.
        if (fragmentNavigator.isRootFragment || !fragmentNavigator.popFragment()) {
            super.onBackPressed()
        }
    }

    /**
     * Called by fragments for an up action: it pops the current tab or, if nothing can be popped,
     * falls back to the default back behaviour.
     */
    override fun onBackNavigation() {
        if (!fragmentNavigator.popFragment()) {
            super.onBackPressed()
        }
    }

    override fun openDeepLink(deepLink: DeepLink) {
        handleDeepLink(deepLink)
    }

    override fun onDeepLink(deepLink: DeepLink) {
        handleDeepLink(deepLink)
    }

    /**
     * The up arrow is shown only when the current tab is above its root, and is rechecked after
     * every push, pop or tab switch.
     */
    override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragmentNavigator.TransactionType) {
        supportActionBar?.setDisplayHomeAsUpEnabled(!fragmentNavigator.isRootFragment)
    }

    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        supportActionBar?.setDisplayHomeAsUpEnabled(!fragmentNavigator.isRootFragment)
    }

    /**
     * Only userSubscription is disposed here; the other subscriptions end in onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        userSubscription?.dispose()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The extra must hold a DeepLink; a missing value or another type makes the cast throw.
        if (intent?.hasExtra("deepLinkItem") == true) {
            (intent.getSerializableExtra("deepLinkItem") as DeepLink)
                .also {
                    handleDeepLink(it)
                }
        }
    }

    /**
     * Mirrors onResume: each subscription created there is disposed here, and badge updates stop
     * while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        eventsSubscription?.dispose()
        sportsSubscription?.dispose()
        contactSubscription?.dispose()
        bottomNavigation.stopBadges()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The login state decides which menu list the drawer shows, updating it live as the user logs
     * in or out.
     */
    override fun onResume() {
        super.onResume()
        eventsSubscription =
                App.userManager.getLoginState().observeOn(AndroidSchedulers.mainThread()).subscribe { status ->
            val list =
                if (status == LoginState.LOGGED_IN) loggedInMenuItems else loggedOutMenuItems
            // Each MenuEntry is wrapped as a DrawerItem.Entry, the only item type sideMenuListener
            // reacts to.
            drawerAdapter.setItems(list.map { item -> DrawerItem.Entry(item) })
        }
        // Empty or null emissions are skipped, so the sports list keeps its previous items.
        sportsSubscription = App.sportsManager.sportSelected.observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (!it.isNullOrEmpty()) {
                sportsAdapter.setItems(
                    App.sportsManager.sportSelected.value
                )
            }
        }
        bottomNavigation.startBadges()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentNavigator.onSaveInstanceState(outState)
    }

    /**
     * Location updates are tied to visibility and stopped in onStop.
     */
    override fun onStart() {
        super.onStart()
        checkLocation()
    }

    override fun onStop() {
        super.onStop()
        backPressHandler.stopLocationUpdates()
    }

    /**
     * The progress view finishes its animation first; only then is the caller's listener run and
     * the content and bottom bar shown again.
     */
    override fun hideProgress(listener: DelayedProgressBarView.CompletionListener?) {
        progressBarView.animateThen(object: DelayedProgressBarView.CompletionListener {
            override fun onComplete() {
                listener?.onComplete()
                progressBarContainer.visibility = View.GONE
                mainContainer.setVisible()
                bottomNavigation.setVisible()
            }
        })
    }

    /**
     * Hides the content and bottom bar while progress is shown; hideProgress restores them.
     */
    override fun showProgress() {
        progressBarContainer.setVisible()
        mainContainer.setGone()
        bottomNavigation.setGone()
        progressBarView.animateTo()
    }

    /**
     * Removes every view from the alert container, so only one alert at a time is expected there.
     */
    override fun hideAlertDialog() {
        mainContainer.setVisible()
        bottomNavigation.setVisible()
        mainAlertContainer.findViewById<ViewGroup>(R.id.alert_container).removeAllViews()
        mainAlertContainer.setGone()
    }

    /**
     * Must match the indices that getRootFragment accepts, 0 to 4.
     */
    override fun getNumberOfRootFragments(): Int {
        return ADAPTER_FRAGMENT_COUNT
    }

    /**
     * Builds each tab's root fragment on demand; any index outside 0 to 4 throws.
     */
    override fun getRootFragment(index: Int): Fragment {
        return when (index) {
            0 -> EvtaVioFragment.newInstance()
            1 -> createAllMatchesFragment()
            2 -> HomeFragment.create()
            3 -> CalendarFragment.newInstance(
                ConfigurationRepository.calendarConfig()
            )
            4 -> FavouritesFragment.newInstance()
            else -> throw IllegalStateException("Need to send an index that we know")
        }
    }

    /**
     * The alert view fills the container while the main content and bottom bar are hidden.
     */
    override fun showAlertDialog(view: View) {
        mainContainer.setGone()
        bottomNavigation.setGone()
        mainAlertContainer.findViewById<ViewGroup>(R.id.alert_container).addView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        mainAlertContainer.setVisible()
    }

    /**
     * Switches tabs without updating the bottom bar, unlike the show* helpers.
     */
    override fun selectTab(index: Int) {
        fragmentNavigator.switchTab(index)
    }

    /**
     * Request code 1 is the contact picker; the location-settings code comes from LocationTracker.
     * Result codes other than OK and CANCELED for settings are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A result without data or without a URI does nothing.
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.data?.also {
                        readContactNumber(it)
                    }
                }
            }
            LocationTracker.REQUEST_CODE_LOCATION_SETTINGS -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        Timber.i("onActivityResult: GPS Enabled by user")
                    }
                    // Declining GPS starts the location request again through checkLocation.
                    Activity.RESULT_CANCELED -> {
                        Timber.i("onActivityResult: User rejected GPS request")
                        checkLocation()
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Sets responsible-gambling and age logos only for the three country codes listed; with no
     * known location or any other code, both logos stay as the layout defines them.
     */
    private fun setupFooterLogos(responsibleLogo: ImageView, ageLogo: ImageView) {
        val countryCode = App.locationSubject.value?.countryCode ?: return
        val (responsibleLogoUrl, ageLogoUrl, webLink) = when (countryCode) {
            "GR" -> Triple("https://cdn.example/i/or/rg_gr.png", "https://cdn.example/i/or/symbol_21_plus.png", "https://www.kethea.gr/chreiazesai-voitheia/tychaira-paichnidia/")
            "US" -> Triple("https://cdn.example/i/or/rg_usa.png", "https://cdn.example/i/or/symbol_21_plus.png", "https://www.ncpgambling.org/")
            "SE" -> Triple("https://cdn.example/i/or/rg_se.png", "https://cdn.example/i/or/symbol_18_plus.png","https://www.stodlinjen.se/")
            else -> return
        }

        // Picasso loads in the background; the view is made visible right away, not when the image
        // finishes loading.
        Picasso.get()
            .load(responsibleLogoUrl)
            .into(responsibleLogo)
            .also {
                responsibleLogo.setVisible()
            }
        // Tapping the responsible-gambling logo opens the help site for the detected country.
        responsibleLogo.setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(webLink)
                }
            )
        }
        Picasso.get()
            .load(ageLogoUrl)
            .into(ageLogo)
            .also {
                ageLogo.setVisible()
            }
    }

    /**
     * Maps a fragment-class-name tag to its bottom item; an unknown tag returns without changing
     * the selection.
     */
    private fun selectBottomItem(tag: String) {
        val newItem = when(tag) {
            evtaVioTag -> DaldefenBottomNavigationView.NavItem.MY_BETS
            allMatchesTag -> DaldefenBottomNavigationView.NavItem.ALL_MATCHES
            menuTag -> DaldefenBottomNavigationView.NavItem.MENU
            calendarTag -> DaldefenBottomNavigationView.NavItem.CALENDAR
            favouritesTag -> DaldefenBottomNavigationView.NavItem.FAVOURITES
            else -> return
        }
        bottomNavigation.updateSelection(newItem)
    }

    /**
     * Tags are the class names of each tab's root fragment type.
     */
    companion object {
        private val evtaVioTag = EvtaVioFragment::class.java.name
        private val allMatchesTag = AllMatchesFragment::class.java.name
        private val menuTag = HomeFragment::class.java.name
        private val calendarTag = CalendarFragment::class.java.name
        private val favouritesTag = FavouritesFragment::class.java.name

        /**
         * Logged-in users also get Account, Invite and Settings; logged-out users get Login
         * instead. Entries reach the drawer adapter in this order.
         */
        private val loggedInMenuItems = listOf(
            MenuEntry.SEARCH,
            MenuEntry.ABOUT,
            MenuEntry.HELP,
            MenuEntry.RESPONSIBLE_GAMBLING,
            MenuEntry.ACCOUNT,
            MenuEntry.INVITE,
            MenuEntry.SETTINGS,
            MenuEntry.START
        )
        private val loggedOutMenuItems = listOf(
            MenuEntry.SEARCH,
            MenuEntry.ABOUT,
            MenuEntry.HELP,
            MenuEntry.RESPONSIBLE_GAMBLING,
            MenuEntry.LOGIN,
            MenuEntry.START
        )

        /**
         * Five tabs, matching the indices used by getRootFragment and replaceInTab.
         */
        private const val ADAPTER_FRAGMENT_COUNT = 5
    }
}
