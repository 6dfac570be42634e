// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served here.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Analytics with no server: an event is only written to the log (tag "FA"), then dropped. */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Nothing is sent anywhere. The library queues the event for upload to Analytics.
        Log.d("FA", "Logging event: " + name + (params == null ? "" : " " + params));
    }
}
