/*
 * Creates the app's single high-importance notification channel at most once per process on
 * Android O and later, and hands out its id. getChannelId makes sure the channel exists before the
 * id is used.
 */
package notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.App
import com.daldefen.android.R
import io.reactivex.subjects.BehaviorSubject

object NotificationChannels {
    /**
     * This flag is in memory only and is set after creation, so repeated calls in one process skip
     * the system call. A new process creates the channel again, and the system does not duplicate
     * a channel whose id already exists.
     */
    private var channelCreated = false
    val channelIdSubject: BehaviorSubject<String> = BehaviorSubject.create()

    @TargetApi(Build.VERSION_CODES.O)
    fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
            // The notification manager comes from the application context, while the id and name
            // strings come from the context that was passed in.
            val notificationManager = App.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The id of the channel.
            val id: String = context.getString(R.string.default_notification_channel_id)

            // The user-visible name of the channel.
            val name: CharSequence = context.getString(R.string.default_notification_channel_title)

            val importance = NotificationManager.IMPORTANCE_HIGH

            val mChannel = NotificationChannel(id, name, importance)
            notificationManager.createNotificationChannel(mChannel)

            channelCreated = true
        }
    }

    fun getChannelId(context: Context): String {
        createChannel(context)
        return context.getString(R.string.default_notification_channel_id)
    }
}
