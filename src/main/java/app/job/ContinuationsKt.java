/*
 * Static helpers around kotlinx CompletableDeferred: one returns a deferred already completed with
 * a value, one creates an incomplete deferred under an optional parent Job, and one completes a
 * deferred from a result, completing it exceptionally when Outcome.exceptionOf finds a Throwable
 * in that result.
 */
package app.job;

import core.Outcome;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;

public final class ContinuationsKt {
    public static final <T> CompletableDeferred<T> completedContinuation(T result) {
        CompletableDeferred<T> completable = CompletableDeferredKt.CompletableDeferred((Job) null);
        completable.complete(result);
        return completable;
    }

    public static final <T> CompletableDeferred<T> newContinuation(Job parent) {
        return CompletableDeferredKt.CompletableDeferred(parent);
    }

    /**
     * Bit 0 of mask discards the job argument, so the deferred gets no parent; marker is never
     * read.
     */
    public static CompletableDeferred cancellableContinuation(Job job, int mask, Object marker) {
        if ((mask & 1) != 0) {
            job = null;
        }

        return newContinuation(job);
    }

    public static final <T> boolean resumeWith(CompletableDeferred<T> completable, Object result) {
        Throwable e = Outcome.exceptionOf(result);
        return e == null ? completable.complete((T) result) : completable.completeExceptionally(e);
    }
}
