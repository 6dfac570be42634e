package app.job;

import coroutines.Continuation;

import scope.ScopedCoroutine;

final class DelayedResumeTask<U, T extends U> extends ScopedCoroutine<T> implements Runnable {
    public final long timeMillis;

    public DelayedResumeTask(long timeMillis, Continuation<? super U> continuation) {
        super(continuation.getContext(), continuation);
        this.timeMillis = timeMillis;
    }

    @Override
    public String nameString() {
        // Appends the timeout to the name so diagnostic output shows which delay fired.
        return super.nameString() + "(timeMillis=" + timeMillis + ")";
    }

    @Override
    public void run() {
        // When run fires, this coroutine is cancelled with a timeout exception built from
        // timeMillis and the delay in its context.
        cancelCoroutine(Timeouts.timeoutException(timeMillis, Delays.delayOf(getContext()), this));
    }
}
