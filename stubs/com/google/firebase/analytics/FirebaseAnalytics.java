// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served here.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/** Analytics that sends nothing: events are dropped. */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }
}
