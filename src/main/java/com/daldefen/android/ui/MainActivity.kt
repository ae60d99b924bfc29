package com.daldefen.android.ui

import about.AboutFragment
import account.AccountFragment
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
import app.App
import app.NavigationEvent
import app.getAppName
import app.mvp.BaseActivity
import calendar.CalendarFragment
import com.google.android.material.navigation.NavigationView
import com.daldefen.android.AppState
import com.daldefen.android.R
import com.daldefen.android.data.api.dto.invite.Invite
import com.daldefen.android.ui.common.DelayedProgressBarView
import com.daldefen.android.ui.common.ListItem
import com.daldefen.android.ui.custom.CustomRecyclerView
import com.daldefen.android.ui.custom.DaldefenBottomNavigationView
import com.squareup.picasso.Picasso
import drawer.DrawerAdapter
import drawer.DrawerItem
import drawer.MenuEntry
import extensions.gone
import extensions.visible
import app.favourites.FavouritesFragment
import help.HelpFragment
import host.AlertHost
import host.ProgressHost
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import location.LocationHandler
import location.LocationStore
import match.MatchFragment
import matches.AllMatchesFragment
import matches.CountryMatchesFragment
import matches.ProviderMatchesFragment
import menu.MenuFragment
import app.placebet.EvtaVioFragment
import navigation.FragmentNavigator
import navigation.TransactionOptions
import push.DeepLink
import region.Regions
import app.peltetro.PelteTroFragment
import settings.SettingsFragment
import sports.SportsAdapter
import timber.log.Timber
import user.LoginStatus

class MainActivity : BaseActivity(),
    MenuFragment.Listener,
    ProgressHost,
    AlertHost,
    FragmentNavigator.RootFragmentListener,
    FragmentNavigator.TransactionListener {
    private val backPressHandler = LocationHandler(this, object : LocationHandler.Listener {
        override fun onDenied() {
            finish()
        }
    })

    fun checkLocation() {
        backPressHandler.start()
    }

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerNavigation: NavigationView

    private lateinit var sideMenuRecyclerView: CustomRecyclerView
    private lateinit var drawerAdapter: DrawerAdapter
    private lateinit var logoContainer: View
    private lateinit var sportsRecyclerView: CustomRecyclerView
    private lateinit var sportsAdapter: SportsAdapter

    private lateinit var bottomNavigation: DaldefenBottomNavigationView

    private var userSubscription: Disposable? = null
    private var eventsSubscription: Disposable? = null
    private var sportsSubscription: Disposable? = null
    private var contactSubscription: Disposable? = null

    private lateinit var mainContainer: View
    private lateinit var progressBarContainer: View
    private lateinit var progressBarView: DelayedProgressBarView
    private lateinit var mainAlertContainer: View

    private val sideMenuListener = object : DrawerAdapter.Listener {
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
                drawerLayout.closeDrawer(drawerNavigation)
            }
        }

    }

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

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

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
        true
    }

    private val sideMenuTouchCallback = object : CustomRecyclerView.TouchCallback {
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

    private fun popIfCurrent(fragment: Fragment) {
        if (fragment == fragmentNavigator.currentFragment) {
            fragmentNavigator.popFragment()
            showStart()
        }
    }

    private fun sendInvite(phoneNumber: String) {
        if (phoneNumber.isBlank()) return
        val message = this.resources.getString(
            R.string.invite_friend_message,
            AppState.appConfig().value.apkUrl,
            getAppName()
        )
        val number = phoneNumber.replace("-", "")

        val currentUser = App.userManager().currentUser()
        currentUser?.userId?.also { userId ->
            App.api().sendInvite(
                Invite(userId, number)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {},
                {}
            )
        }

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.fromParts("smsto", phoneNumber, null)
            putExtra("sms_body", message)
        }
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun showAbout() {
        if (fragmentNavigator.currentFragment is AboutFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(AboutFragment.newInstance())
        selectBottomItem(menuTag)
    }

    private fun showAccount() {
        if (fragmentNavigator.currentFragment is AccountFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(AccountFragment.newInstance())
        selectBottomItem(menuTag)
    }

    private fun showAllMatches() {
        if (fragmentNavigator.currentStackIndex == 1) fragmentNavigator.clearStack()
        fragmentNavigator.switchTab(1)
        selectBottomItem(allMatchesTag)
    }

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

    private fun showFilteredCalendar() {
        replaceInTab(3,
            CalendarFragment.newFilteredInstance(
                AppState.calendarConfig()
            )
        )
    }

    private fun showCertifiedCalendar() {
        replaceInTab(
            3,
            CalendarFragment.newCertifiedInstance(
                AppState.calendarConfig()
            )
        )
    }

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

    private fun showStart() {
        fragmentNavigator.resetStack(2)
        fragmentNavigator.switchTab(2)
        selectBottomItem(menuTag)
    }

    private fun openLogin() {
        App.publish(
            NavigationEvent.StartActivity {
                it.getLoginSimpleIntent()
            }
        )
    }

    private fun openLoginTabbed() {
        App.publish(
            NavigationEvent.StartActivity {
                it.getLoginTabbedIntent()
            }
        )
    }

    private fun showEvtaVio() {
        if (fragmentNavigator.currentStackIndex == 0) fragmentNavigator.clearStack()
        fragmentNavigator.switchTab(0)
        selectBottomItem(evtaVioTag)
    }

    private fun showSettings() {
        if (fragmentNavigator.currentFragment is SettingsFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(SettingsFragment.newInstance())
        selectBottomItem(menuTag)
    }

    private fun showPelteTro() {
        if (fragmentNavigator.currentFragment is PelteTroFragment) return
        fragmentNavigator.switchTab(2)
        fragmentNavigator.clearStack()
        pushFragment(PelteTroFragment())
        selectBottomItem(menuTag)
    }

    private fun createAllMatchesFragment(): Fragment {
        LocationStore.lastRegion()?.takeIf { it.isNotEmpty() }?.also {
            if (Regions.isUsRegion(it)) {
                return CountryMatchesFragment.newInstance(255, "USA")
            }
        }
        App.userManager().currentUser()?.country?.also { country ->
            if (Regions.isSupportedCountry(country.name)) {
                return CountryMatchesFragment.newInstance(country.id, country.name)
            }
        }

        return AllMatchesFragment.newInstance()
    }

    private fun readContactNumber(contactUri: Uri) {
        contactSubscription = Single.create<String> {
            val cursor = contentResolver.query(contactUri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            val number = cursor?.let {
                it.moveToFirst()
                val pepe = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                cursor.close()
                pepe
            }
            it.onSuccess(number ?: "")
         }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
             { number -> if (number != null) sendInvite(number) },
             { }
         )
    }

    private fun handleDeepLink(deepLink: DeepLink) {
        when (deepLink) {
            is DeepLink.LandingDeepLink -> {
                openLogin()
            }
            is DeepLink.SignupDeepLink -> {
                openLogin()
            }
            is DeepLink.DocumentDeepLink -> {
                showFavourites()
            }
            is DeepLink.WalletDeepLink -> {
                showStart()
            }
            is DeepLink.MatchDeepLink -> {
                pushFragment(
                    MatchFragment.newInstance(
                        deepLink.matchId,
                        deepLink.sportId
                    )
                )
            }
            is DeepLink.ProviderDeepLink -> {
                pushFragment(ProviderMatchesFragment.newInstance(deepLink.providerId, "Matches"))
            }
            is DeepLink.PaymentCardDeepLink -> {
                pushFragment(SettingsFragment.newInstance())
            }
            is DeepLink.PromotionDeepLink -> {
                pushFragment(SettingsFragment.newInstance())
            }
            is DeepLink.CertifiedDeepLink -> {
                showCertifiedCalendar()
            }
            is DeepLink.LeagueDeepLink -> {
                showCalendar()
            }
            is DeepLink.PelteTroDeepLink -> {
                showFilteredCalendar()
            }
        }
    }

    private fun pushFragment(fragment: Fragment) {
        fragmentNavigator.pushFragment(fragment)
    }

    private fun pickContact() {
        val intent = Intent(Intent.ACTION_PICK, Uri.parse("content://contacts")).apply {
            type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        }
        startActivityForResult(intent, 1)
    }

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

    private val bottomNavigationListener = object : DaldefenBottomNavigationView.OnItemSelectedListener {
        override fun onItemSelected(item: DaldefenBottomNavigationView.Item) {
            when (item) {
                DaldefenBottomNavigationView.Item.MY_BETS -> {
                    if (App.userManager().isLoggedIn()) {
                        showEvtaVio()
                    } else {
                        openLoginTabbed()
                    }
                }
                DaldefenBottomNavigationView.Item.ALL_MATCHES -> {
                    showAllMatches()
                }
                DaldefenBottomNavigationView.Item.MENU -> {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    val numberOfSports = AppState.sports().value.size
                    // position near the middle of the endlessly repeating sports list
                    val defaultIndex = Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % numberOfSports + 4
                    val selectedIndex =
                        if (App.sportsManager().selectedPosition() > 0) App.sportsManager().selectedPosition() + 2 else 0
                    val index = selectedIndex.takeIf { it > 0 } ?: defaultIndex
                    sportsRecyclerView.scrollToPosition(index)
                    drawerLayout.openDrawer(drawerNavigation)
                }
                DaldefenBottomNavigationView.Item.CALENDAR -> {
                    showCalendar()
                }
                DaldefenBottomNavigationView.Item.FAVOURITES -> {
                    if (App.userManager().isLoggedIn()) {
                        showFavourites()
                    } else {
                        openLoginTabbed()
                    }
                }
            }
        }
    }

    private val sportsListener = object : SportsAdapter.Listener {
        override fun onSportSelected(item: ListItem.SportItem, position: Int) {
            Timber.d("sport selected: %s", item.sport.name)
            App.sportsManager().selectSport(item)
            App.sportsManager().sportSelected.value.also { list -> sportsAdapter.setSelectedSports(list) }
            fragmentNavigator.resetStack(1)
            fragmentNavigator.resetStack(3)
            replaceInTab(2, MenuFragment())
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!canProceed()) return
        setContentView(R.layout.activity_main)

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
            drawerAdapter = DrawerAdapter(this@MainActivity, sideMenuListener)
            adapter = drawerAdapter
            callback = sideMenuTouchCallback
        }
        sportsAdapter = SportsAdapter(this, sportsListener)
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
        bottomNavigation = findViewById(R.id.bottom_navigation)
        mainContainer = findViewById(R.id.main_container)
        progressBarContainer = findViewById(R.id.progress_bar_container)
        mainAlertContainer = findViewById(R.id.main_alert_container)
        progressBarView = findViewById(R.id.progress_bar_view)

        if (intent?.hasExtra("deepLink") == true) {
            val intentDeepLinkString = intent?.getStringExtra("deepLink")
            DeepLink.getDeepLinkFor(
                intentDeepLinkString ?: ""
            )?.also {
                intent.removeExtra("deepLink")
                handleDeepLink(it)
            }
        } else if (supportFragmentManager.backStackEntryCount == 0) {
            showStart()
        }

        bottomNavigation.setNavigationItemSelectedListener(bottomNavigationListener)

        userSubscription = App.listen(NavigationEvent::class).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            when (it) {
                is NavigationEvent.Push -> pushFragment(it.fragment.create())
                is NavigationEvent.Pop -> popIfCurrent(it.fragment.create())
                is NavigationEvent.StartActivity -> startActivity(it.intentFactory(this))
                is NavigationEvent.SwitchTab -> replaceInTab(it.tabIndex, it.fragment.create())
            }
        }
    }

    override fun onAttachedToWindow() {
        window.setFormat(PixelFormat.RGBA_8888)
    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerNavigation)) {
            drawerLayout.closeDrawer(drawerNavigation)
            return
        }
        if (fragmentNavigator.isRootFragment && fragmentNavigator.currentStackIndex != 2) {
            showStart()
            return
        }
        if (fragmentNavigator.isRootFragment || !fragmentNavigator.popFragment()) {
            super.onBackPressed()
        }
    }

    override fun onBackNavigation() {
        if (!fragmentNavigator.popFragment()) {
            super.onBackPressed()
        }
    }

    override fun openDeepLink(deepLink: DeepLink) {
        handleDeepLink(deepLink)
    }

    override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragmentNavigator.TransactionType) {
        supportActionBar?.setDisplayHomeAsUpEnabled(!fragmentNavigator.isRootFragment)
    }

    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        supportActionBar?.setDisplayHomeAsUpEnabled(!fragmentNavigator.isRootFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        userSubscription?.dispose()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.hasExtra("deepLinkItem") == true) {
            (intent.getSerializableExtra("deepLinkItem") as DeepLink)
                .also {
                    handleDeepLink(it)
                }
        }
    }

    override fun onPause() {
        super.onPause()
        eventsSubscription?.dispose()
        sportsSubscription?.dispose()
        contactSubscription?.dispose()
        bottomNavigation.pause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        eventsSubscription =
                App.userManager().loginStatus().observeOn(AndroidSchedulers.mainThread()).subscribe { status ->
            val list =
                if (status == LoginStatus.LOGGED_IN) loggedInMenuItems else loggedOutMenuItems
            drawerAdapter.setItems(list.map { item -> DrawerItem.Entry(item) })
        }
        sportsSubscription = App.sportsManager().sportSelected.observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (!it.isNullOrEmpty()) {
                sportsAdapter.setSelectedSports(
                    App.sportsManager().sportSelected.value
                )
            }
        }
        bottomNavigation.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentNavigator.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        checkLocation()
    }

    override fun onStop() {
        super.onStop()
        backPressHandler.stop()
    }

    override fun hideProgress(listener: DelayedProgressBarView.Listener?) {
        progressBarView.stop(object: DelayedProgressBarView.Listener {
            override fun onStopped() {
                listener?.onStopped()
                progressBarContainer.visibility = View.GONE
            }
        })
    }

    override fun showProgress() {
        progressBarContainer.visible()
        mainContainer.gone()
        bottomNavigation.gone()
        progressBarView.start()
    }

    override fun hideAlertDialog() {
        mainContainer.visible()
        bottomNavigation.visible()
        mainAlertContainer.findViewById<ViewGroup>(R.id.alert_container).removeAllViews()
        mainAlertContainer.gone()
    }

    override fun getNumberOfRootFragments(): Int {
        return ADAPTER_FRAGMENT_COUNT
    }

    override fun getRootFragment(index: Int): Fragment {
        return when (index) {
            0 -> EvtaVioFragment.newInstance()
            1 -> createAllMatchesFragment()
            2 -> MenuFragment.newInstance()
            3 -> CalendarFragment.newInstance(
                AppState.calendarConfig()
            )
            4 -> FavouritesFragment.newInstance()
            else -> throw IllegalStateException("Need to send an index that we know")
        }
    }

    override fun showAlertDialog(view: View) {
        mainContainer.gone()
        bottomNavigation.gone()
        mainAlertContainer.findViewById<ViewGroup>(R.id.alert_container).addView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        mainAlertContainer.visible()
    }

    override fun selectTab(index: Int) {
        fragmentNavigator.switchTab(index)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.data?.also {
                        readContactNumber(it)
                    }
                }
            }
            100 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        Timber.i("onActivityResult: GPS Enabled by user")
                    }
                    Activity.RESULT_CANCELED -> {
                        Timber.i("onActivityResult: User rejected GPS request")
                        checkLocation()
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setupFooterLogos(responsibleLogo: ImageView, ageLogo: ImageView) {
        val rgs = App.rgsSettings().value.countryCode ?: return
        val (url, url1, webLink) = when (rgs) {
            "GR" -> Triple("https://cdn.example/i/or/rg_gr.png", "https://cdn.example/i/or/symbol_21_plus.png", "https://www.kethea.gr/chreiazesai-voitheia/tychaira-paichnidia/")
            "US" -> Triple("https://cdn.example/i/or/rg_usa.png", "https://cdn.example/i/or/symbol_21_plus.png", "https://www.ncpgambling.org/")
            "SE" -> Triple("https://cdn.example/i/or/rg_se.png", "https://cdn.example/i/or/symbol_18_plus.png","https://www.stodlinjen.se/")
            else -> return
        }

        Picasso.get()
            .load(url)
            .into(responsibleLogo)
            .also {
                responsibleLogo.visible()
            }
        responsibleLogo.setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(webLink)
                }
            )
        }
        Picasso.get()
            .load(url1)
            .into(ageLogo)
            .also {
                ageLogo.visible()
            }
    }

    private fun selectBottomItem(tag: String) {
        val newItem = when(tag) {
            evtaVioTag -> DaldefenBottomNavigationView.Item.MY_BETS
            allMatchesTag -> DaldefenBottomNavigationView.Item.ALL_MATCHES
            menuTag -> DaldefenBottomNavigationView.Item.MENU
            calendarTag -> DaldefenBottomNavigationView.Item.CALENDAR
            favouritesTag -> DaldefenBottomNavigationView.Item.FAVOURITES
            else -> return
        }
        bottomNavigation.select(newItem)
    }

    companion object {
        private val evtaVioTag = EvtaVioFragment::class.java.name
        private val allMatchesTag = AllMatchesFragment::class.java.name
        private val menuTag = MenuFragment::class.java.name
        private val calendarTag = CalendarFragment::class.java.name
        private val favouritesTag = FavouritesFragment::class.java.name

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

        private const val ADAPTER_FRAGMENT_COUNT = 5
    }
}
