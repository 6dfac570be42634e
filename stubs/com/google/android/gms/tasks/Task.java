// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), which is not served here.
package com.google.android.gms.tasks;

import android.app.Activity;

/** The result of an asynchronous call: here every task is complete when it is handed out. */
public abstract class Task<T> {
    public abstract boolean isSuccessful();

    /** The result; throws RuntimeExecutionException for a failed task. */
    public abstract T getResult();

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    public abstract Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener);
}
