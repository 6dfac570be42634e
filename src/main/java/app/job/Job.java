package app.job;

import java.util.concurrent.CancellationException;

import app.sequence.Sequence;

import core.VoidResult;

import coroutines.CancellationHandler;
import coroutines.Continuation;

import functions.Function1;
import functions.SuspendFunction2;

import select.SelectClause;

/**
 * A Job is also a CancellationHandler element, so it can be looked up by KEY and combined with
 * other elements through the JobDefaults helpers.
 */
public interface Job extends CancellationHandler.Element {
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

    SelectClause getOnJoin();

    Object join(Continuation<? super VoidResult> continuation);

    ChildHandle attachChild(ChildJob child);

    public final class JobDefaults {
        /**
         * Bit 1 of mask means the caller left out the cause, so cancel receives null. A non-null
         * marker is always rejected.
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

        /**
         * These four helpers forward to CancellationHandler.Element.DefaultImpls, with the job
         * itself as the element.
         */
        public static <R> R foldJobContext(Job job, R initial, SuspendFunction2<? super R, ? super CancellationHandler.Element, ? extends R> operation) {
            return (CancellationHandler.Element.DefaultImpls.fold(job, initial, operation));
        }

        public static <E extends CancellationHandler.Element> E getJobElement(Job job, CancellationHandler.Key<E> key) {
            return (CancellationHandler.Element.DefaultImpls.get(job, key));
        }

        public static CancellationHandler minusJobKey(Job job, CancellationHandler.Key<?> key) {
            return (CancellationHandler.Element.DefaultImpls.minusKey(job, key));
        }

        public static CancellationHandler plusJobContext(Job job, CancellationHandler context) {
            return (CancellationHandler.Element.DefaultImpls.plus(job, context));
        }
    }

    public final class JobKey implements CancellationHandler.Key<Job> {
        static final JobKey INSTANCE = new JobKey();

        /**
         * The private constructor keeps INSTANCE the only JobKey, so KEY lookups can compare by
         * identity.
         */
        private JobKey() {
        }
    }
}
