package com.daldefen.android.push

import android.app.NotificationManager
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.daldefen.android.ui.MainActivity
import com.google.firebase.messaging.RemoteMessage
import notification.DeepLink
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebasePushServiceTest {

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
}
