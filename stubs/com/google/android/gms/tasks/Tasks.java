// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), which is not served here.
package com.google.android.gms.tasks;

import android.app.Activity;

/** Completed tasks: a listener added later is called at once. */
public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    public static <T> Task<T> forException(Exception failure) {
        return new Done<>(null, failure);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception failure;

        Done(T result, Exception failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public boolean isSuccessful() {
            return failure == null;
        }

        @Override
        public T getResult() {
            if (failure != null)
                throw new RuntimeExecutionException(failure);
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            // The listener runs at once on the calling thread. The library instead runs it later
            // on the main thread, even for a task that is already complete.
            listener.onComplete(this);
            return this;
        }

        @Override
        public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
            // The activity is ignored here. In the library, a listener tied to an activity is
            // dropped when that activity stops.
            return addOnCompleteListener(listener);
        }
    }
}
