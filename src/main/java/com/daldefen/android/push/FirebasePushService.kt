/*
 * Turns incoming push messages into tappable notifications and reacts to push-token changes.
 * onMessageReceived acts only on messages whose data identifier is "deepLink" and whose deepLink
 * URL parses. It wraps the parsed link in an intent for MainActivity and passes it to
 * showNotification, which builds and posts the notification. onNewToken publishes each new token
 * to NotificationChannels.channelIdSubject and then calls SyncManager.sync().
 */
package com.daldefen.android.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.daldefen.android.R
import com.daldefen.android.ui.MainActivity
import logging.Logger
import notification.DeepLink
import notification.NotificationChannels
import sync.SyncManager

class FirebasePushService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Logger.debug("onMessageReceived")

        // Support only deep link
        val identifier = remoteMessage.data["identifier"]
        // Any other identifier, a missing URL, or a URL that DeepLink.parse returns null for ends
        // here with no notification.
        if (identifier == "deepLink") {
            val deepLinkUrl = remoteMessage.data["deepLink"]
            if (deepLinkUrl != null) {
                val deepLink = DeepLink.parse(deepLinkUrl)
                if (deepLink != null) {
                    val resultIntent = Intent(baseContext, MainActivity::class.java)
                    resultIntent.putExtra(DEEP_LINK_ITEM, deepLink)

                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than an activity. CLEAR_TOP reuses an existing MainActivity instead
                    // of stacking another.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

                    // A missing title or body becomes an empty string, so the notification is
                    // still shown.
                    val title = remoteMessage.notification?.title ?: ""
                    val message = remoteMessage.notification?.body ?: ""

                    // The id is epoch seconds truncated to Int. Messages a second or more apart
                    // get separate notifications, while two in the same second replace each other.
                    showNotification(baseContext, title, message, (System.currentTimeMillis() / 1000).toInt(), resultIntent)
                }
            }
        }

    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)

        // Publish the new token and trigger a sync
        NotificationChannels.channelIdSubject.onNext(s)
        SyncManager.sync()

        Logger.debug("FCM token received")
    }

    private fun showNotification(context: Context, title: String, message: String, id: Int, intent: Intent) {
        // Create builder
        val builder = NotificationCompat.Builder(context, NotificationChannels.getChannelId(context))
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setDefaults(3)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)

        builder.setPriority(1)

        // Using the truncated millisecond time as the request code gives each notification its own
        // PendingIntent, so FLAG_CANCEL_CURRENT does not cancel the intent of a notification
        // already shown.
        val pendingIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT)
        builder.setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(id, builder.build())
    }

    companion object {
        private const val DEEP_LINK_ITEM = "deepLinkItem"
    }

}
