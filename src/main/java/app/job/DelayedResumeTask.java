/*
 * Scoped coroutine that shares its continuation's context and carries a timeout length; running it
 * as a Runnable cancels the coroutine with a TimeoutCancellationException built from timeMillis,
 * the context's Delay and the task itself.
 */
package app.job;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.internal.ScopeCoroutine;

final class DelayedResumeTask<U, T extends U> extends ScopeCoroutine<T> implements Runnable {
    public final long timeMillis;

    public DelayedResumeTask(long timeMillis, Continuation<? super U> continuation) {
        super(continuation.getContext(), continuation);
        this.timeMillis = timeMillis;
    }

    @Override
    public String nameString$kotlinx_coroutines_core() {
        // Adds the timeout to the debug name, so a 500 ms task ends in "(timeMillis=500)".
        return super.nameString$kotlinx_coroutines_core() + "(timeMillis=" + timeMillis + ")";
    }

    @Override
    public void run() {
        cancelCoroutine(TimeoutKt.TimeoutCancellationException(timeMillis, DelayKt.getDelay(getContext()), this));
    }
}
