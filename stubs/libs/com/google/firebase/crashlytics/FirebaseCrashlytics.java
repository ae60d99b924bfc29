// Stand-in for Firebase Crashlytics (the served one needs AndroidX above this build's caps and a
// reporting server): what it would keep for a crash report goes to the system log under "Crashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void log(String message) { Log.i(TAG, message); }

    public void recordException(Throwable throwable) { Log.w(TAG, "non-fatal", throwable); }
}
