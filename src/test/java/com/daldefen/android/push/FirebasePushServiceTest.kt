package com.daldefen.android.push

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.daldefen.android.testing.startApp
import org.robolectric.RuntimeEnvironment
import app.match.MatchDetailsFragment
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebasePushServiceTest {
    @get:Rule
    val backend = BackendRule()

    /** The push for match 102 posted while the app runs; the intent that tapping its notification sends. */
    private fun tapOnPushedMatch(): Intent {
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("identifier", "deepLink")
            putString("deepLink", "exampleapp://match?t=102&s=1")
            putString("gcm.n.title", "Kick-off")
        }))
        val notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("Kick-off", shadowOf(notification).contentTitle)
        return shadowOf(notification.contentIntent).savedIntent
    }

    private fun MainScreen.showsMatch102() =
        waitFor("the match screen of Liverpool - Manchester United") { viewWithText(text = "Liverpool - Manchester United") }

    @Test
    fun aTappedMatchPushOpensTheMatchOverTheOpenMainScreenOrAsItStarts() {
        val main = MainScreen()
        val tap = tapOnPushedMatch()
        // The main screen is open (singleTop): the tap reaches it through onNewIntent, as a device delivers it
        val info = main.activity.packageManager.getActivityInfo(tap.component!!, 0)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode)
        main.controller.newIntent(tap)
        main.showsMatch102()
        assertTrue(main.current() is MatchDetailsFragment)

        main.close()
        MainScreen(tapOnPushedMatch()).showsMatch102()
    }

    @Test
    fun aNewTokenIsSentToTheBackendWithTheDevice() {
        startApp()
        BettorAccount(backend.backend().url(), "push@example.com").register().signIn()
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()

        service.onNewToken("token-after-refresh")

        val end = System.currentTimeMillis() + 10_000
        while (backend.backend().device("push@example.com")?.get("device_token")?.asString != "token-after-refresh") {
            if (System.currentTimeMillis() > end) throw AssertionError("the backend never got the new token")
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        assertEquals("Android", backend.backend().device("push@example.com")!!["device_type"].asString)
    }
}
