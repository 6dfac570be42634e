/*
 * Coroutine job contract as a CoroutineContext element stored under the singleton JobKey,
 * declaring lifecycle queries, cancellation, completion and cancellation handlers, children,
 * joining and child attachment. The nested JobDefaults class holds static helpers. One applies
 * default-argument masking before calling cancel. The rest forward fold, get, minusKey and plus to
 * CoroutineContext.Element's default implementations, with the job as the element.
 */
package app.job;

import java.util.concurrent.CancellationException;

import app.sequence.Sequence;

import core.VoidResult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.selects.SelectClause0;

public interface Job extends CoroutineContext.Element {
    /**
     * Key under which a job is stored in and looked up from a CoroutineContext.
     */
    JobKey KEY = JobKey.INSTANCE;

    void cancel(CancellationException cause);

    DisposableHandle invokeOnCancellation(Function1<? super Throwable, VoidResult> handler);

    Sequence<Job> getChildren();

    Job getParent();

    boolean isCompleted();

    boolean isActive();

    boolean isCancelled();

    CancellationException getCancellationException();

    DisposableHandle invokeOnCompletion(boolean cancellingOnly, boolean immediate, Function1<? super Throwable, VoidResult> handler);

    boolean start();

    SelectClause0 getOnJoin();

    Object join(Continuation<? super VoidResult> continuation);

    ChildHandle attachChild(ChildJob child);

    public final class JobDefaults {
        /**
         * A non-null marker is rejected with UnsupportedOperationException before anything is
         * cancelled; otherwise bit 0 of mask means the exception was omitted, so cancel receives
         * null.
         */
        public static void cancelWithDefaults(Job job, CancellationException cancellationException, int mask, Object marker) {
            if (marker != null) {
                throw (new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel"));
            } else {
                if ((mask & 1) != 0) {
                    cancellationException = null;
                }

                job.cancel(cancellationException);
            }
        }

        public static <R> R foldJobContext(Job job, R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
            return (CoroutineContext.Element.DefaultImpls.fold(job, initial, operation));
        }

        public static <E extends CoroutineContext.Element> E getJobElement(Job job, CoroutineContext.Key<E> key) {
            return (CoroutineContext.Element.DefaultImpls.get(job, key));
        }

        public static CoroutineContext minusJobKey(Job job, CoroutineContext.Key<?> key) {
            return (CoroutineContext.Element.DefaultImpls.minusKey(job, key));
        }

        public static CoroutineContext plusJobContext(Job job, CoroutineContext context) {
            return (CoroutineContext.Element.DefaultImpls.plus(job, context));
        }
    }

    public final class JobKey implements CoroutineContext.Key<Job> {
        /**
         * The private constructor prevents other instances, so every lookup uses this one key
         * object.
         */
        static final JobKey INSTANCE = new JobKey();

        private JobKey() {
        }
    }
}
