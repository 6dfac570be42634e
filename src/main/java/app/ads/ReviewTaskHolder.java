package app.ads;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import j6.b;

public class ReviewTaskHolder {
    Activity activity;
    Task<b> reviewTask;
    j6.c_2 reviewManager;

    public ReviewTaskHolder(Activity ac) {
        this.activity = ac;
        reviewManager = j6.d_2.a(activity);
        // The request is issued once, at construction.
        reviewTask = reviewManager.a();
    }
}
