// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), which is not served here.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
