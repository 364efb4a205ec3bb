// Stand-in for Firebase (not served by a registry): everything goes to Logcat under the tag "Firebase".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i("Firebase", "crash log " + message);
    }

    public void recordException(Throwable throwable) {
        Log.e("Firebase", "crash exception", throwable);
    }
}
