package com.daldefen.android.push

import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.startApp
import org.robolectric.RuntimeEnvironment
import com.daldefen.android.ui.MainActivity
import com.google.firebase.messaging.RemoteMessage
import notification.DeepLink
import org.junit.Assert.assertEquals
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

    @Test
    fun deepLinkMessagePostsNotificationOpeningMainActivityWithTheLink() {
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()
        val message = Bundle().apply {
            putString("identifier", "deepLink")
            putString("deepLink", "exampleapp://tournament?t=7")
            putString("gcm.n.title", "Kick-off")
        }

        service.onMessageReceived(RemoteMessage(message))

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("Kick-off", shadowOf(notification).contentTitle)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(7, (intent.getSerializableExtra("deepLinkItem") as DeepLink.Tournament).tournamentId)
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
