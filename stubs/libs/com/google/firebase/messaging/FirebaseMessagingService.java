// Stand-in for Firebase Cloud Messaging's service (the served one needs AndroidX above this build's
// caps): the base of the app's push service; messages and new tokens are handed to it as FCM would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
