/*
 * Exercises continuation helpers backed by CompletableDeferred and a delayed-resume timeout task
 * with no dispatcher: every call completes or cancels on the test thread, so results can be read
 * straight after.
 */
package app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.TimeoutCancellationException;

import org.junit.Test;

public class JobFragmentsTest {

    @Test
    public void resumeWithCompletesWithTheValueOrTheFailure() {
        CompletableDeferred<String> ok = ContinuationsKt.newContinuation(null);
        // resumeWith answers true here, on the first completion, and getCompleted then yields the
        // value.
        assertTrue(ContinuationsKt.resumeWith(ok, "done"));
        assertEquals("done", ok.getCompleted());

        IllegalStateException boom = new IllegalStateException("boom");
        CompletableDeferred<String> failed = ContinuationsKt.newContinuation(null);
        // createFailure wraps the exception as a failed Result; the deferred then completes
        // exceptionally with that same exception object.
        assertTrue(ContinuationsKt.resumeWith(failed, ResultKt.createFailure(boom)));
        assertSame(boom, failed.getCompletionExceptionOrNull());

        assertEquals(7, (int) ContinuationsKt.completedContinuation(7).getCompleted());
    }

    @Test
    public void parentCancellationReachesOnlyAttachedContinuations() {
        kotlinx.coroutines.Job parent = JobKt.Job(null);
        // The int picks the link: 0 ties the continuation to the parent's cancellation and 1
        // leaves it out, as the assertions after cancel show.
        CompletableDeferred<Object> child = ContinuationsKt.cancellableContinuation(parent, 0, null);
        CompletableDeferred<Object> orphan = ContinuationsKt.cancellableContinuation(parent, 1, null);

        parent.cancel(null);
        assertTrue(child.isCancelled());
        assertFalse(orphan.isCancelled());
    }

    @Test
    public void firedTimeoutResumesTheCallerWithATimeout() {
        AtomicReference<Object> resumed = new AtomicReference<>();
        Continuation<Object> caller = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                // A success arrives as the raw value and a failure as Result.Failure holding the
                // exception, which is how the cast after resumeWith reads it.
                resumed.set(result);
            }
        };
        DelayedResumeTask<Object, Object> task = new DelayedResumeTask<>(250, caller);

        // run is the timer firing: it cancels the task before the body has finished.
        task.run();
        assertTrue(task.isCancelled());
        // When the timed-out body ends, the caller gets the timeout instead of the body's value.
        task.resumeWith("late value");
        Throwable e = ((Result.Failure) resumed.get()).exception;
        assertTrue(e instanceof TimeoutCancellationException);
        // The message gives the timeout in milliseconds, and the task's name string ends with the
        // same value.
        assertTrue(e.getMessage(), e.getMessage().contains("250 ms"));
        assertTrue(task.nameString$kotlinx_coroutines_core().endsWith("(timeMillis=250)"));
    }
}
