// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), which is not served here.
package com.google.android.gms.tasks;

/** Thrown by getResult of a failed task; the cause is the task's failure. */
public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
